/*
 * Reads the active network from the system ConnectivityManager and reduces it to a connected flag
 * or a connection-type code. Both helpers go through activeNetwork, so a missing service and a
 * missing network are treated alike.
 */
package xyz.synovan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
final class NetworkUtil {
    private NetworkUtil() {
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable this gives null, which the callers treat as no network.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 none or unknown, 1 ethernet, 2 wifi, 3 mobile (the OpenRTB connection types).
     */
    static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // A connected network of any other type, such as a VPN or Bluetooth, returns 0.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                return 0;
        }
    }
}
