package xyz.synovan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's values that the app declares as meta-data in its manifest, once per process.
 */
final class AdsInitializer {
    private static Bundle values;

    private AdsInitializer() {
    }

    static synchronized void init(Context context) {
        if (values != null) {
            return;
        }
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        values = metaData != null ? metaData : new Bundle();
    }

    /**
     * Null when the manifest declares no such value.
     */
    static String getValue(Context context, String name) {
        init(context);
        Object value = values.get(name);
        return value != null ? String.valueOf(value) : null;
    }
}
