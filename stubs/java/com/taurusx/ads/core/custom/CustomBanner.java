// Stand-in for the TaurusX ad SDK's custom banner adapter type (com.taurusx.ads.core.custom.CustomBanner):
// what a format manager sets on a created line-item adapter. The project's BannerAdapter implements it.
package com.taurusx.ads.core.custom;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;

public interface CustomBanner {
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    void setAdConfig(AdConfig adConfig);
}
