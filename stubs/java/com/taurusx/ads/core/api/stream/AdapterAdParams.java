// Stand-in for the TaurusX ad SDK's stream ad settings (com.taurusx.ads.core.api.stream.AdapterAdParams):
// the ad unit and format that ads placed in a list are loaded with. What this app never sets is null
// or 0 (native layout: none; item layout that holds each ad: the default one; banner size: the line
// item's; express size: 0x0, any).
package com.taurusx.ads.core.api.stream;

import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;

public class AdapterAdParams {
    public static final String TAG = "AdapterAdParams";
    /** The tag of an item view inflated from the default layout. */
    public static final String DEFAULT_VIEWHOLDER_ITEM_TAG = "default_viewholder_item";

    private final String adUnitId;
    private final AdType adType;

    public AdapterAdParams(String adUnitId, AdType adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdType getAdType() {
        return adType;
    }

    public NativeAdLayout getNativeAdLayout() {
        return null;
    }

    public int getViewHolderItemLayoutId() {
        return 0;
    }

    public BannerAdSize getBannerAdSize() {
        return null;
    }

    public INativeAdLayoutPolicy getNativeAdLayoutPolicy() {
        return null;
    }

    public MultiStyleNativeAdLayout getMultiStyleNativeAdLayout() {
        return null;
    }

    public AdSize getExpressAdSizeOrDefault() {
        return new AdSize(0, 0);
    }

    public NetworkConfigs getNetworkConfigs() {
        return null;
    }

    public LineItemFilter getLineItemFilter() {
        return null;
    }

    public boolean isMuted() {
        return false;
    }
}
