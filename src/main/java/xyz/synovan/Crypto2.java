/*
 * Decrypts byte arrays with a key and IV that are checked once at construction. The cipher is
 * built on the first decrypt and reused for every later call.
 */
package xyz.synovan;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto2 {

    public static final class AesDecryptor {
        Cipher cipher;
        final byte[] iv;
        final byte[] key;

        public AesDecryptor(byte[] key, byte[] iv) throws IOException {
            this.key = key;
            this.iv = iv;
            // Only 16, 24 or 32 byte keys pass. Any other length throws, and with a valid key the
            // IV must be exactly 16 bytes.
            if (this.key.length == 16 || this.key.length == 24 || this.key.length == 32) {
                if (this.iv.length != 16) {
                    throw new IOException(SecretStrings.secretValue11);
                }
                return;
            }
            throw new IOException(SecretStrings.secretValue10);
        }

        public final byte[] decrypt(byte[] data) throws Exception {
            if (this.cipher == null) {
                SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, SecretStrings.secretValue08);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(this.iv);
                Cipher instance = Cipher.getInstance(SecretStrings.secretValue09);
                // Mode 2 is Cipher.DECRYPT_MODE. Caching works because doFinal returns the cipher
                // to this initialised state, so each call decrypts a whole, independent buffer.
                instance.init(2, secretKeySpec, ivParameterSpec);
                this.cipher = instance;
            }
            return this.cipher.doFinal(data);
        }
    }
}
