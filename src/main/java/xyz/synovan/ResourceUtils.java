/*
 * Looks up a string resource by name in the app's own package; any failure, such as an unknown
 * name whose id lookup gives 0, is logged and returns null.
 */
package xyz.synovan;

import android.content.Context;
import android.util.Log;

public final class ResourceUtils {
    public static String getStringResource(Context context, String variableName) {
        try {
            return context.getResources().getString(context.getResources().getIdentifier(variableName, "string", context.getPackageName()));
        } catch (Exception e) {
            Log.e("AMSConfigUtils", variableName + " is NULL");
            return null;
        }
    }
}
