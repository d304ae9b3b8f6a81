// Stand-in for AppLovin's banner adapter for AdMob mediation (com.applovin.mediation.ApplovinAdapter).
// It loads through the AppLovin SDK of server parameter "sdkKey": by "zone_id", or by banner size
// when that is empty. The banner is a plain FrameLayout; nothing is drawn.
package com.applovin.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;

public final class ApplovinAdapter implements MediationBannerAdapter {
    private FrameLayout adView;
    private MediationBannerListener listener;

    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        this.listener = listener;
        adView = new FrameLayout(context);
        String sdkKey = serverParameters.getString("sdkKey");
        AppLovinSdk sdk = TextUtils.isEmpty(sdkKey) ? AppLovinSdk.getInstance(context)
                : AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
        AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (ApplovinAdapter.this.listener != null) {
                    ApplovinAdapter.this.listener.onAdLoaded(ApplovinAdapter.this);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The ad service fails only for want of an ad.
                if (ApplovinAdapter.this.listener != null) {
                    ApplovinAdapter.this.listener.onAdFailedToLoad(ApplovinAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        };
        String zoneId = serverParameters.getString("zone_id");
        if (!TextUtils.isEmpty(zoneId)) {
            sdk.getAdService().loadNextAdForZoneId(zoneId, loadListener);
        } else {
            sdk.getAdService().loadNextAd(AppLovinAdSize.BANNER, loadListener);
        }
    }

    @Override
    public View getBannerView() {
        return adView;
    }

    /** After destroy no event reaches the listener. */
    @Override
    public void onDestroy() {
        listener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
