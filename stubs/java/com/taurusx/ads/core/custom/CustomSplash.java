// Stand-in for the TaurusX ad SDK's custom splash adapter type (com.taurusx.ads.core.custom.CustomSplash):
// what a format manager sets on a created line-item adapter. The project's BaseSplashAd implements it.
package com.taurusx.ads.core.custom;

import android.view.ViewGroup;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;

public interface CustomSplash {
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    void setAdConfig(AdConfig adConfig);

    void setContainer(ViewGroup container);
}
