// Stand-in for the TaurusX ad SDK's interstitial ad (com.taurusx.ads.core.api.ad.InterstitialAd). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad;

public class InterstitialAd {
    public void destroy() {
    }
}
