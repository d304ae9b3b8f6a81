// Stand-in for the TaurusX ad SDK's mixed-format full-screen ad
// (com.taurusx.ads.core.api.ad.mixfull.MixFullScreenAd): it creates and drives the project's
// MixFullScreenManager, which loads interstitial, banner, native or feed-list line items through the
// waterfall and shows the ready one full screen.
package com.taurusx.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdListener;

import xyz.synovan.AdFactory;
import xyz.synovan.MixFullScreenManager;

public class MixFullScreenAd {
    private final MixFullScreenManager manager;

    public MixFullScreenAd(Context context) {
        manager = new MixFullScreenManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        manager.nativeAdLayout = layout;
    }

    public void setAdListener(AdListener listener) {
        manager.setAdListener(listener);
    }

    public void loadAd() {
        manager.loadAd();
    }

    public void show(Activity activity) {
        manager.showReadyAdapter(activity, null);
    }

    public void destroy() {
        manager.destroy();
    }
}
