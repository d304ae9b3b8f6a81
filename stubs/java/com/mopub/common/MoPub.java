// Stand-in for MoPub's MoPub (com.mopub.common): SDK start. It completes on the main looper through
// its SdkInitializationListener.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean sdkInitialized;
    private static SdkConfiguration configuration;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     final SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        // Start ignores context and configuration and always succeeds; the real SDK initializes
        // from the configuration's ad unit id.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sdkInitialized = true;
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }
}
