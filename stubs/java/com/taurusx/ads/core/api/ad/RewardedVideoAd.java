// Stand-in for the TaurusX ad SDK's rewarded-video ad (com.taurusx.ads.core.api.ad.RewardedVideoAd): it
// creates and drives the project's RewardedVideoAdManager, which loads the ad unit through the
// waterfall, and shows the ready line item.
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;

import xyz.synovan.AdFactory;
import xyz.synovan.BaseRewardedVideoAd;
import xyz.synovan.RewardedVideoAdManager;

public class RewardedVideoAd {
    private final RewardedVideoAdManager manager;

    public RewardedVideoAd(Context context) {
        manager = new RewardedVideoAdManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        manager.setRewardedVideoListener(listener);
    }

    public void setMuted(boolean muted) {
        manager.setMuted(muted);
    }

    public void loadAd() {
        manager.loadAd();
    }

    public boolean isReady() {
        return manager.isReady();
    }

    /** Shows the ready line item; without one it does nothing. */
    public void show(Activity activity) {
        BaseRewardedVideoAd adapter = manager.getReadyAdapter();
        if (adapter != null) {
            adapter.innerShow(activity);
        }
    }

    public void show() {
        BaseRewardedVideoAd adapter = manager.getReadyAdapter();
        if (adapter != null) {
            adapter.innerShow();
        }
    }

    public void destroy() {
        manager.destroy();
    }

    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return amount + " " + type;
        }
    }

    /** What an app hands a network about the reward; no network here reads it. */
    public static class RewardInData {
    }
}
