// Stand-in for the TaurusX ad SDK's empty ad listener (com.taurusx.ads.core.api.listener.SimpleAdListener):
// an AdListener whose callbacks do nothing until overridden.
package com.taurusx.ads.core.api.listener;

public class SimpleAdListener implements AdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
    }
}
