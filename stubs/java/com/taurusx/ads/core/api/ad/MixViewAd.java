// Stand-in for the TaurusX ad SDK's mixed-format view ad (com.taurusx.ads.core.api.ad.MixViewAd). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad;

public class MixViewAd {
    public void destroy() {
    }
}
