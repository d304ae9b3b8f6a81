// Stand-in for Google Mobile Ads' MediationBannerListener (com.google.android.gms.ads.mediation): the
// events of a network's banner adapter.
package com.google.android.gms.ads.mediation;

public interface MediationBannerListener {
    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);

    void onAdClicked(MediationBannerAdapter adapter);

    /** An app event named by the ad. */
    void zza(MediationBannerAdapter adapter, String name, String data);
}
