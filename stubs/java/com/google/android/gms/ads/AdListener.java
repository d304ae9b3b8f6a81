// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the events of a banner or
// interstitial. Every event does nothing unless overridden.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.zzjd;

public abstract class AdListener implements zzjd {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
    }
}
