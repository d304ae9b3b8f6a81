/*
 * Turns a string into bytes in the charset its caller names.
 */
package xyz.synovan;

import java.nio.charset.Charset;

final class StringEncoder {
    private StringEncoder() {
    }

    static byte[] encode(String text, String charsetName) {
        return text.getBytes(Charset.forName(charsetName));
    }
}
