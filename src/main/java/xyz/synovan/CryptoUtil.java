package xyz.synovan;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's payload cipher: gzip, then AES-256/CBC/PKCS5 with the key's SHA-256 as key and the
 * MD5 of the second string as IV. Config payloads are the Base64 text of encrypt(data, appId,
 * appId); event uploads are sent as raw bytes.
 */
final class CryptoUtil {
    private CryptoUtil() {
    }

    /**
     * Null on any failure, which the event upload takes as a failed upload.
     */
    static byte[] encrypt(byte[] data, String key, String iv) {
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data);
            gzip.close();
            return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(zipped.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encrypt(data, key, key) for Base64 text. Throws on a wrong key or damaged text.
     */
    static String decrypt(String data, String key) throws Exception {
        byte[] zipped = cipher(Cipher.DECRYPT_MODE, key, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped));
        return new String(IoUtils.readAll(gzip), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
