package xyz.synovan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class StreamUtils2 {
    private StreamUtils2() {
    }

    /**
     * Reads the stream to its end and leaves it open. A null stream throws.
     */
    static String readString(InputStream in, Charset charset) throws IOException {
        return new String(IoUtils.readAll(in), charset);
    }
}
