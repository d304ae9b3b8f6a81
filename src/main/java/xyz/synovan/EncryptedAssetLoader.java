/*
 * Reads a text asset by trying up to three forms in turn: an encrypted copy tied to the app
 * version, an encrypted copy without a version, and the plain named asset. An encrypted asset's
 * file name is the hex of a hash of package and name, and its key is a hash of the same parts in
 * the other order. Decrypted bytes become a String through a shared charset constant.
 */
package xyz.synovan;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptedAssetLoader {

    private static final Logger log = LoggerFactory.getLogger(EncryptedAssetLoader.class.getSimpleName());
    /**
     * One fixed 16-byte IV is shared by both encrypted forms, so only the key differs from asset
     * to asset.
     */
    private static final byte[] zeroIv = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    // Tries the versioned encrypted asset, then the unversioned encrypted one, then the plain asset.
    // A missing asset moves on to the next form; any other failure ends with null.
    public static String loadDecryptedAsset(Context context, String name,Logger logger) {
        InputStream s = null;
        String ret = null;
        String assetName = null;
        final String packageName = context.getPackageName();
        int versionCode = DeviceInfo3.getVersionCode(context);
        try {
            // For example, package p, name n and version 7 give the file name from "p.n@7" and the
            // key from "n.p@7".
            String v2Ass = packageName + "." + name + "@" + versionCode;
            assetName = HexCodec.toHex(NameHasher.hash(v2Ass));
            s = context.getAssets().open(assetName, AssetManager.ACCESS_STREAMING);
            // The raw hash output is used as the key, so it must be 16, 24 or 32 bytes long.
            // Otherwise the constructor throws and the whole method returns null.
            Crypto2.AesDecryptor aes = new Crypto2.AesDecryptor(NameHasher.hash(name+ "." + packageName + "@" + versionCode), zeroIv);
            ret = new String(aes.decrypt(IoUtils.readAll(s)),ProtocolConstants.PROTOCOL_CONSTANT_48);
            return ret;
        } catch (FileNotFoundException e) {
            if (logger.isDebugEnabled()) logger.debug(name+" crypt v2 not exist:" + assetName);
        } catch (Throwable th) {
            if (logger.isWarnEnabled()) logger.warn(name+" crypt v2 error:" + assetName + " ", th);
            return null;
        } finally {
            IoUtils.closeQuietly(s);
        }
        // Resetting here means that if the next open fails, the finally block does not close the
        // first stream a second time.
        s = null;
        try {
            assetName = HexCodec.toHex(NameHasher.hash(packageName + "." + name));
            s = context.getAssets().open(assetName, AssetManager.ACCESS_STREAMING);
            ret = new String(new Crypto2.AesDecryptor(NameHasher.hash(name + "." + packageName), zeroIv).decrypt(IoUtils.readAll(s)),ProtocolConstants.PROTOCOL_CONSTANT_48);
            return ret;
        } catch (FileNotFoundException e2) {
            if (logger.isDebugEnabled()) logger.debug(name+" crypt not exist:" + assetName);
        } catch (Throwable th2) {
            if (logger.isWarnEnabled()) logger.warn(name+" crypt error:" + assetName + " ", th2);
            return null;
        } finally {
            IoUtils.closeQuietly(s);
        }
        try {
            s = context.getAssets().open(name, AssetManager.ACCESS_STREAMING);
            ret = StreamUtils2.readString(s, ProtocolConstants.PROTOCOL_CONSTANT_48);
            return ret;
        } catch (FileNotFoundException e3) {
            if (logger.isDebugEnabled()) logger.debug(name+" not exist");
        } catch (Throwable th3) {
            if (logger.isWarnEnabled()) logger.warn(name+" error ", th3);
        }
        finally {
            IoUtils.closeQuietly(s);
        }
        // Reached only when the plain asset is missing or failed to read, in which case ret is
        // still null.
        return ret;
    }
}
