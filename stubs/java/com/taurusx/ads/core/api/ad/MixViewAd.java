// Stand-in for the TaurusX ad SDK's mixed-format view ad (com.taurusx.ads.core.api.ad.MixViewAd): it
// creates and drives the project's MixViewAdManager, which loads banner, native or feed-list line
// items through the waterfall. Its Unity calls place the ready view over the Unity player: each posts
// the manager's SetPosition/SetOffset runnable to the main thread, as Unity calls come from the
// game's own thread. The context must be the game's activity for those calls.
package com.taurusx.ads.core.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;

import java.util.List;

import xyz.synovan.AdFactory;
import xyz.synovan.AdLoader2;
import xyz.synovan.AdapterBase;
import xyz.synovan.MixViewAdManager;
import xyz.synovan.SetOffsetRunnable;
import xyz.synovan.SetPositionRunnable;

public class MixViewAd implements AdLoader2 {
    private final MixViewAdManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MixViewAd(Context context) {
        manager = new MixViewAdManager(context);
    }

    /** The ad is kept under its unit, so AdsFramework.release destroys it. */
    @Override
    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
        AdFactory.getInstance().ads.put(adUnitId, this);
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        manager.setBannerAdSize(adSize);
    }

    public void setExpressAdSize(AdSize adSize) {
        manager.setExpressAdSize(adSize);
    }

    /** Each of the three layout kinds replaces any layout set before. */
    public void setNativeAdLayout(NativeAdLayout layout) {
        manager.setLayouts(layout, null, null);
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        manager.setLayouts(null, layoutPolicy, null);
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        manager.setLayouts(null, null, layout);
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
        return manager.getAdView();
    }

    /** Unity: shows the ready view at a preset position (see UnityAdPosition). */
    public void showUnity(int position) {
        mainHandler.post(new SetPositionRunnable(manager, position));
    }

    /** Unity: shows the ready view at dp offsets from the player's top left corner. */
    public void showUnityAtOffset(int horizontalOffset, int verticalOffset) {
        mainHandler.post(new SetOffsetRunnable(manager, horizontalOffset, verticalOffset));
    }

    /** Unity: takes the view off the player. */
    public void hideUnity() {
        manager.getUnityHelper().hide();
    }

    public void destroy() {
        manager.destroy();
    }
}
