// Stand-in for Tapjoy's Tapjoy (com.tapjoy): connect and placements. A connect answers on the main
// looper through its TJConnectListener: success, or failure when the SDK key is empty.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public final class Tapjoy {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean connected;
    private static Hashtable<String, Object> connectFlags;

    private Tapjoy() {
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        connectFlags = flags;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(sdkKey);
                if (listener == null) {
                    return;
                }
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
