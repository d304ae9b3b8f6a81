// Stand-in for the TaurusX ad SDK's custom rewarded-video adapter type (com.taurusx.ads.core.custom.CustomRewardedVideo):
// what a format manager sets on a created line-item adapter. The project's BaseRewardedVideoAd implements it.
package com.taurusx.ads.core.custom;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;

public interface CustomRewardedVideo {
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    void setAdConfig(AdConfig adConfig);
}
