/*
 * Sorts the device's active connection into a small generation code and keeps it in one
 * process-wide instance. detect asks NetworkUtil for the active network and writes the result to a
 * volatile field, so a reader on another thread sees the latest value. mobileGeneration turns a
 * mobile radio subtype into its code. The value never refreshes by itself: it changes only when
 * detect is called again.
 */
package xyz.synovan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network type HttpDNS reports: 0 or 255 unknown, 1 wifi, 2 2g, 3 3g, 4 4g. It stays 0 until
 * detect is called (DataTracker's constructor, where HttpDNS is handed the Application).
 */
public final class NetworkDetector {
    public volatile int networkType;

    private NetworkDetector() {
    }

    /** Takes the type of the active network: none, or a network of another kind, is 0. */
    public void detect(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        // A network that exists but is not connected counts as 0, the same as having no network at
        // all.
        if (info == null || !info.isConnected()) {
            networkType = 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only mobile networks look at the subtype; wifi is 1 whatever its speed.
            networkType = mobileGeneration(info.getSubtype());
        } else {
            networkType = 0;
        }
    }

    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // Any subtype not listed above, NETWORK_TYPE_UNKNOWN among them, gives 0, the same
            // code as no connection.
            default:
                return 0;
        }
    }

    /**
     * The instance is built when SingletonHolder is first loaded. The JVM does that once and
     * thread-safely, so getInstance needs no locking.
     */
    public static final class SingletonHolder {
        private static final NetworkDetector instance = new NetworkDetector();

        public static NetworkDetector getInstance() {
            return instance;
        }
    }
}
