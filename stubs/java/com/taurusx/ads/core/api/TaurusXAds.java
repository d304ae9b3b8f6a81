// Stand-in for the TaurusX ad SDK's entry point (com.taurusx.ads.core.api.TaurusXAds): the SDK's
// implementation is the project's own AdsFramework, so getDefault() hands out the one instance.
package com.taurusx.ads.core.api;

import com.taurusx.ads.core.internal.framework.IFramework;

import xyz.synovan.AdsFramework;

public final class TaurusXAds {
    private static IFramework framework;

    private TaurusXAds() {
    }

    public static synchronized IFramework getDefault() {
        if (framework == null) {
            framework = new AdsFramework();
        }
        return framework;
    }
}
