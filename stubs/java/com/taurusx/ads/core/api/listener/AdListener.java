// Stand-in for the TaurusX ad SDK's ad listener (com.taurusx.ads.core.api.listener.AdListener): what
// an app hears of an ad unit, and what a network adapter tells its line-item base.
package com.taurusx.ads.core.api.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(AdError adError);
}
