// Stand-in for Google Mobile Ads' MediationBannerAdapter (com.google.android.gms.ads.mediation): what
// a network's banner adapter offers.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public interface MediationBannerAdapter {
    void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                         AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras);

    View getBannerView();

    void onDestroy();

    void onPause();

    void onResume();
}
