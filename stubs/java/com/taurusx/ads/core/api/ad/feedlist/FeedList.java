// Stand-in for the TaurusX ad SDK's feed-list ad (com.taurusx.ads.core.api.ad.feedlist.FeedList): it
// creates and drives the project's FeedListAdLoader, which loads the ad unit through the waterfall, and
// hands out the ready line item's feeds.
package com.taurusx.ads.core.api.ad.feedlist;

import android.content.Context;

import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.FeedAdListener;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;

import java.util.ArrayList;
import java.util.List;

import xyz.synovan.AdFactory;
import xyz.synovan.AdLoader2;
import xyz.synovan.AdapterBase;
import xyz.synovan.FeedAdapter;
import xyz.synovan.FeedListAdLoader;

public class FeedList implements AdLoader2 {
    private final FeedListAdLoader loader;

    public FeedList(Context context) {
        loader = new FeedListAdLoader(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    @Override
    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setCount(int count) {
        loader.count = count;
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        loader.nativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        loader.layoutPolicy = layoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        loader.multiStyleAdLayout = layout;
    }

    public void setExpressAdSize(AdSize adSize) {
        loader.setExpressAdSize(adSize);
    }

    public void setAdListener(FeedAdListener listener) {
        loader.setFeedAdListener(listener);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        loader.setNetworkConfigs(networkConfigs);
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        loader.setLineItemFilter(lineItemFilter);
    }

    @Override
    public void setMuted(boolean muted) {
        loader.setMuted(muted);
    }

    @Override
    public void loadAd() {
        loader.loadAd();
    }

    @Override
    public List<AdapterBase> getRaList() {
        return loader.getRaList();
    }

    @Override
    public boolean isReady() {
        return loader.isReady();
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    /** The ready line item's feeds; empty when none is ready. */
    public List<Feed> getFeedList() {
        FeedAdapter adapter = loader.getReadyAdapter();
        return adapter != null ? new ArrayList<Feed>(adapter.innerGetFeedList()) : new ArrayList<Feed>();
    }

    public void destroy() {
        loader.destroy();
    }
}
