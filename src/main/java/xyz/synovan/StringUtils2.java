package xyz.synovan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class StringUtils2 {
    private StringUtils2() {
    }

    /** Reads the stream to its end and leaves it open (the caller closes it). */
    static String readString(InputStream in, Charset charset) throws IOException {
        return StreamUtils2.readString(in, charset);
    }

    /** Null or "" is empty. */
    static boolean isEmpty(String s) {
        return TextUtils2.isEmpty(s);
    }
}
