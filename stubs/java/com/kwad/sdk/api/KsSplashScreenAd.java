// Stand-in for the Kuaishou ads SDK's splash. getFragment hands out a support Fragment whose view
// is a plain view; attached to a window, it answers show start and show end on the main looper,
// once. Nothing is drawn or fetched.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KsSplashScreenAd {
    private boolean enabled = true;

    KsSplashScreenAd() {
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public Fragment getFragment(final SplashScreenAdInteractionListener listener) {
        return new Fragment() {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return new View(inflater.getContext()) {
                    @Override
                    protected void onAttachedToWindow() {
                        super.onAttachedToWindow();
                        show(listener);
                    }
                };
            }
        };
    }

    private void show(final SplashScreenAdInteractionListener listener) {
        if (!enabled) {
            return;
        }
        enabled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowStart();
                listener.onAdShowEnd();
            }
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }
}
