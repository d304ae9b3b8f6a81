package xyz.synovan;

import android.util.Log;

/**
 * Log lines of the VAST player, under the tag the caller gives.
 */
public final class VastLog {

    private VastLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
