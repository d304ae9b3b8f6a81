// Stand-in for the TaurusX ad SDK's custom feed-list adapter type (com.taurusx.ads.core.custom.CustomFeedList):
// what a format manager sets on a created line-item adapter. The project's FeedAdapter implements it.
package com.taurusx.ads.core.custom;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;

public interface CustomFeedList {
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    void setAdConfig(AdConfig adConfig);

    void setNativeAdLayout(NativeAdLayout layout);

    void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy);

    void setNativeAdLayout(MultiStyleNativeAdLayout layout);

    void setCount(int count);
}
