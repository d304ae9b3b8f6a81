// Stand-in for the TaurusX ad SDK's custom interstitial adapter type (com.taurusx.ads.core.custom.CustomInterstitial):
// what a format manager sets on a created line-item adapter. The project's InterstitialAd3 implements it.
package com.taurusx.ads.core.custom;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;

public interface CustomInterstitial {
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    void setAdConfig(AdConfig adConfig);
}
