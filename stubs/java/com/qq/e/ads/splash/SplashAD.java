// Stand-in for the GDT (Tencent ads) SDK's splash. fetchAdOnly answers on the main looper (no fill
// for an empty placement id); showAd puts a plain view into the container and answers present,
// exposure and dismissed, taking the view out again. Nothing is drawn or fetched.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final int NO_FILL = 3;

    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(NO_FILL, "no fill"));
                    return;
                }
                loaded = true;
                // The time the ad arrived.
                listener.onADLoaded(System.currentTimeMillis());
            }
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        loaded = false;
        final View view = new View(container.getContext());
        container.addView(view);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                container.removeView(view);
                listener.onADDismissed();
            }
        });
    }
}
