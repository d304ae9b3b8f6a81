// Stand-in for the TaurusX ad SDK's banner view (com.taurusx.ads.core.api.ad.BannerAdView): a frame
// that creates and drives the banner loader (BannerAdCore, on the project's BaseAdLoader), which loads
// the ad unit through the waterfall and puts each loaded banner into this frame.
package com.taurusx.ads.core.api.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.internal.adcore.BannerAdCore;

import java.util.List;

import xyz.synovan.AdFactory;
import xyz.synovan.AdLoader2;
import xyz.synovan.AdapterBase;

public class BannerAdView extends FrameLayout implements AdLoader2 {
    private final BannerAdCore core;

    public BannerAdView(Context context) {
        super(context);
        core = new BannerAdCore(context, this);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    @Override
    public void setAdUnitId(String adUnitId) {
        core.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setAdSize(BannerAdSize adSize) {
        core.setBannerAdSize(adSize);
    }

    /** In a list adapter the loaded banner is left to the list, not put into this frame. */
    public void setInAdapter(boolean inAdapter) {
        core.inAdapter = inAdapter;
    }

    public void setAdListener(AdListener listener) {
        core.setAdListener(listener);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        core.setNetworkConfigs(networkConfigs);
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        core.setLineItemFilter(lineItemFilter);
    }

    @Override
    public void setMuted(boolean muted) {
        core.setMuted(muted);
    }

    @Override
    public void loadAd() {
        core.loadAd();
    }

    @Override
    public List<AdapterBase> getRaList() {
        return core.getRaList();
    }

    @Override
    public boolean isReady() {
        return core.isReady();
    }

    @Override
    public boolean isLoading() {
        return core.isLoading();
    }

    public void destroy() {
        core.destroy();
        removeAllViews();
    }
}
