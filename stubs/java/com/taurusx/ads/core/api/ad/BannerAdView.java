// Stand-in for the TaurusX ad SDK's banner ad view (com.taurusx.ads.core.api.ad.BannerAdView). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad;

public class BannerAdView {
    public void destroy() {
    }
}
