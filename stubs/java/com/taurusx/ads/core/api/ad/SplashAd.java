// Stand-in for the TaurusX ad SDK's splash ad (com.taurusx.ads.core.api.ad.SplashAd): it creates and
// drives the project's SplashAdManager, which loads the ad unit through the waterfall and puts the
// loaded splash into the container.
package com.taurusx.ads.core.api.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.listener.AdListener;

import xyz.synovan.AdFactory;
import xyz.synovan.SplashAdManager;

public class SplashAd {
    private final SplashAdManager manager;

    public SplashAd(Context context) {
        manager = new SplashAdManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    /** Where the splash goes; set it before loading. */
    public void setContainer(ViewGroup container) {
        manager.container = container;
    }

    public void setAdListener(AdListener listener) {
        manager.setAdListener(listener);
    }

    public void loadAd() {
        manager.loadAd();
    }

    public void destroy() {
        manager.destroy();
    }
}
