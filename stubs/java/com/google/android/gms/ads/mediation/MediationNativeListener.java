// Stand-in for Google Mobile Ads' MediationNativeListener (com.google.android.gms.ads.mediation): the
// events of a network's native adapter.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public interface MediationNativeListener {
    void onAdLoaded(MediationNativeAdapter adapter, NativeAdMapper mapper);

    void onAdLoaded(MediationNativeAdapter adapter, UnifiedNativeAdMapper mapper);

    /** A custom template ad was loaded. */
    void zza(MediationNativeAdapter adapter, NativeCustomTemplateAd ad);

    /** An asset of a custom template ad was clicked. */
    void zza(MediationNativeAdapter adapter, NativeCustomTemplateAd ad, String assetName);

    void onAdFailedToLoad(MediationNativeAdapter adapter, int errorCode);

    void onAdImpression(MediationNativeAdapter adapter);

    void onAdOpened(MediationNativeAdapter adapter);

    void onVideoEnd(MediationNativeAdapter adapter);

    void onAdClosed(MediationNativeAdapter adapter);

    void onAdLeftApplication(MediationNativeAdapter adapter);

    void onAdClicked(MediationNativeAdapter adapter);
}
