package xyz.synovan;

import java.nio.charset.Charset;

final class ProtocolConstants {
    private ProtocolConstants() {
    }

    /** The charset of text assets. */
    static final Charset PROTOCOL_CONSTANT_48 = Charset.forName("UTF-8");
}
