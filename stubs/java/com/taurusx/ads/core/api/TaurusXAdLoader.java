// Stand-in for the TaurusX ad SDK's static loader (com.taurusx.ads.core.api.TaurusXAdLoader): one ad
// object per ad unit, kept in AdFactory as the ad types keep themselves, loaded and shown by unit.
package com.taurusx.ads.core.api;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;

import xyz.synovan.AdFactory;

public final class TaurusXAdLoader {
    private TaurusXAdLoader() {
    }

    /** The unit's interstitial, made on first use. */
    public static InterstitialAd getInterstitial(Context context, String adUnitId) {
        InterstitialAd ad = AdFactory.getInstance().getInterstitialAd(adUnitId);
        if (ad == null) {
            ad = new InterstitialAd(context.getApplicationContext());
            ad.setAdUnitId(adUnitId);
        }
        return ad;
    }

    public static void loadInterstitial(Context context, String adUnitId) {
        getInterstitial(context, adUnitId).loadAd();
    }

    public static boolean isInterstitialReady(String adUnitId) {
        InterstitialAd ad = AdFactory.getInstance().getInterstitialAd(adUnitId);
        return ad != null && ad.isReady();
    }

    public static void showInterstitial(String adUnitId) {
        InterstitialAd ad = AdFactory.getInstance().getInterstitialAd(adUnitId);
        if (ad != null) {
            ad.show();
        }
    }

    public static void showInterstitial(Activity activity, String adUnitId) {
        InterstitialAd ad = AdFactory.getInstance().getInterstitialAd(adUnitId);
        if (ad != null) {
            ad.show(activity);
        }
    }

    /** The unit's rewarded video, made on first use. */
    public static RewardedVideoAd getRewardedVideo(Context context, String adUnitId) {
        RewardedVideoAd ad = AdFactory.getInstance().getRewardedVideoAd(adUnitId);
        if (ad == null) {
            ad = new RewardedVideoAd(context.getApplicationContext());
            ad.setAdUnitId(adUnitId);
        }
        return ad;
    }

    public static void loadRewardedVideo(Context context, String adUnitId) {
        getRewardedVideo(context, adUnitId).loadAd();
    }

    public static boolean isRewardedVideoReady(String adUnitId) {
        RewardedVideoAd ad = AdFactory.getInstance().getRewardedVideoAd(adUnitId);
        return ad != null && ad.isReady();
    }

    public static void showRewardedVideo(String adUnitId) {
        RewardedVideoAd ad = AdFactory.getInstance().getRewardedVideoAd(adUnitId);
        if (ad != null) {
            ad.show();
        }
    }

    public static void showRewardedVideo(Activity activity, String adUnitId) {
        RewardedVideoAd ad = AdFactory.getInstance().getRewardedVideoAd(adUnitId);
        if (ad != null) {
            ad.show(activity);
        }
    }

    /** Destroys the unit's ad and forgets it. */
    public static void destroyAd(String adUnitId) {
        Object ad = AdFactory.getInstance().ads.remove(adUnitId);
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).destroy();
        } else if (ad instanceof RewardedVideoAd) {
            ((RewardedVideoAd) ad).destroy();
        }
    }
}
