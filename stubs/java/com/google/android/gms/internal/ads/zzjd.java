// Stand-in for Google Mobile Ads' internal click callback zzjd (com.google.android.gms.internal.ads),
// which AdListener implements.
package com.google.android.gms.internal.ads;

public interface zzjd {
    void onAdClicked();
}
