package xyz.synovan;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a name (its UTF-8 bytes) to 16 bytes: usable as an AES-128 key and, in hex, as a file
 * name.
 */
final class NameHasher {
    private NameHasher() {
    }

    static byte[] hash(String name) throws NoSuchAlgorithmException {
        return HashUtils.digest(name.getBytes(Charset.forName("UTF-8")));
    }
}
