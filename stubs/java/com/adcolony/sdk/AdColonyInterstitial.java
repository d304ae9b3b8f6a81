// Stand-in for AdColony's AdColonyInterstitial (com.adcolony.sdk): a filled ad of one zone. It shows
// once; the show answers on the main looper: opened through its listener, one unit of reward for the
// zone through the reward listener (nothing is fetched, so the reward has no name), then closed
// through its listener. Nothing is drawn.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AdColonyInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (used) {
            return;
        }
        used = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                }
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(zoneId, 1, ""));
                }
                if (listener != null) {
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
    }

    /** The stand-in's ads do not expire. */
    public boolean isExpired() {
        return false;
    }

    /** A destroyed ad no longer shows. */
    public void destroy() {
        used = true;
        listener = null;
    }
}
