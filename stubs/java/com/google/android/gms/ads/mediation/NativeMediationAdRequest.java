// Stand-in for Google Mobile Ads' NativeMediationAdRequest (com.google.android.gms.ads.mediation): a
// mediation request for a native ad, saying which native formats are wanted.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.Map;

public interface NativeMediationAdRequest extends MediationAdRequest {
    boolean zzna();

    Map<String, Boolean> zznb();

    NativeAdOptions getNativeAdOptions();

    boolean isAppInstallAdRequested();

    boolean isContentAdRequested();

    boolean isUnifiedNativeAdRequested();

    float getAdVolume();

    boolean isAdMuted();
}
