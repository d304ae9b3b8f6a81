package xyz.synovan;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own package information.
 */
final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /**
     * Null when the package cannot be read.
     */
    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
