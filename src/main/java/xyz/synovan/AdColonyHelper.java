/*
 * Configures the AdColony SDK once, and only when its classes load and the config has a non-empty
 * authRealm. After a successful call the static flag turns later calls into no-ops. A thrown
 * exception leaves the flag false, so the next call tries again.
 */
package xyz.synovan;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;

public final class AdColonyHelper {
    private static boolean configured = false;

    public static void configure(Context context, SyncConfig params) {
        try {
            if (!isAdColonyAvailable()) {
                return;
            }

            if (configured || TextUtils.isEmpty(params.authRealm)) {
                return;
            }

            // The array is sized from getLabelCount() and filled from labels only when that count
            // is above zero; with zero labels an empty array is passed.
            String[] sArray = new String[params.getLabelCount()];
            if (params.getLabelCount() > 0) {
                params.labels.toArray(sArray);
            }

            AdColony.configure((Application)context.getApplicationContext(), params.authRealm, sArray);
            configured = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static boolean isAdColonyAvailable() {
        try {
            // Resolving the class literal throws NoClassDefFoundError when the SDK is absent. That
            // is an Error, not an Exception, so Throwable is caught.
            AdColony.class.getSimpleName();
            return true;
        } catch (Throwable t) {
            //ignore
        }
        return false;
    }
}
