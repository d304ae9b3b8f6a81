// Stand-in for the TaurusX ad SDK's splash ad (com.taurusx.ads.core.api.ad.SplashAd). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad;

public class SplashAd {
    public void destroy() {
    }
}
