// Stand-in for the TaurusX ad SDK's interstitial ad (com.taurusx.ads.core.api.ad.InterstitialAd): it
// creates and drives the project's InterstitialManager, which loads the ad unit through the waterfall,
// and shows the ready line item.
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.listener.AdListener;

import xyz.synovan.AdFactory;
import xyz.synovan.InterstitialAd3;
import xyz.synovan.InterstitialManager;

public class InterstitialAd {
    private final InterstitialManager manager;

    public InterstitialAd(Context context) {
        manager = new InterstitialManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setAdListener(AdListener listener) {
        manager.setAdListener(listener);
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
        InterstitialAd3 adapter = manager.getReadyAdapter();
        if (adapter != null) {
            adapter.innerShow(activity);
        }
    }

    public void show() {
        InterstitialAd3 adapter = manager.getReadyAdapter();
        if (adapter != null) {
            adapter.innerShow();
        }
    }

    public void destroy() {
        manager.destroy();
    }
}
