package xyz.synovan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * The app's own package facts (version code, first install time) and the app config JSON that
 * may be placed on external storage.
 */
public final class ActivityNames {
    private ActivityNames() {
    }

    /** -1 when the package cannot be looked up. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The first install time in ms; 0 when the package cannot be looked up. */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * The app config JSON in the external-storage file (the one DeviceInfo3.readConfigJson reads),
     * or null when the file is missing or not valid JSON.
     */
    public static JSONObject getJson() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), StringConstants.encodedString181);
            if (!file.isFile()) {
                return null;
            }
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
