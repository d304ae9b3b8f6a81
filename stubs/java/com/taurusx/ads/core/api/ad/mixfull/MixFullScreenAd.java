// Stand-in for the TaurusX ad SDK's mixed-format full-screen ad (com.taurusx.ads.core.api.ad.mixfull.MixFullScreenAd). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad.mixfull;

public class MixFullScreenAd {
    public void destroy() {
    }
}
