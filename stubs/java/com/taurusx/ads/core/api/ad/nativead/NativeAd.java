// Stand-in for the TaurusX ad SDK's native ad (com.taurusx.ads.core.api.ad.nativead.NativeAd): it
// creates and drives the project's NativeAdManager, which loads the ad unit through the waterfall, and
// hands out the ready line item's view in the layout set here.
package com.taurusx.ads.core.api.ad.nativead;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;

import java.util.List;

import xyz.synovan.AdFactory;
import xyz.synovan.AdLoader2;
import xyz.synovan.AdapterBase;
import xyz.synovan.NativeAdManager;

public class NativeAd implements AdLoader2 {
    private final NativeAdManager manager;

    public NativeAd(Context context) {
        manager = new NativeAdManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    @Override
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        manager.nativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        manager.layoutPolicy = layoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        manager.multiStyleLayout = layout;
    }

    public void setExpressAdSize(AdSize adSize) {
        manager.setExpressAdSize(adSize);
    }

    public void setAdListener(AdListener listener) {
        manager.setAdListener(listener);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        manager.setNetworkConfigs(networkConfigs);
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        manager.setLineItemFilter(lineItemFilter);
    }

    @Override
    public void setMuted(boolean muted) {
        manager.setMuted(muted);
    }

    @Override
    public void loadAd() {
        manager.loadAd();
    }

    @Override
    public List<AdapterBase> getRaList() {
        return manager.getRaList();
    }

    @Override
    public boolean isReady() {
        return manager.isReady();
    }

    @Override
    public boolean isLoading() {
        return manager.isLoading();
    }

    public View getAdView() {
        return manager.getAdView(null);
    }

    public void destroy() {
        manager.destroy();
    }
}
