// Stand-in for the TaurusX ad SDK's native ad (com.taurusx.ads.core.api.ad.nativead.NativeAd). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad.nativead;

public class NativeAd {
    public void destroy() {
    }
}
