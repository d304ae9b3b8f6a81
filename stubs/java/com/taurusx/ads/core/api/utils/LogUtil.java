// Stand-in for the TaurusX ad SDK's log helper (com.taurusx.ads.core.api.utils.LogUtil): debug lines
// go to logcat while the SDK's log setting is on; errors always do.
package com.taurusx.ads.core.api.utils;

import android.util.Log;

import com.taurusx.ads.core.api.TaurusXAds;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        if (TaurusXAds.getDefault().isLogEnable()) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
