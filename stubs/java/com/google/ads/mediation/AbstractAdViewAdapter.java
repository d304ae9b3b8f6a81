// Stand-in for the base of AdMob's mediation adapters (com.google.ads.mediation.AbstractAdViewAdapter).
// Banners load through an AdView and interstitials through an InterstitialAd of the Mobile Ads
// stand-in, with the ad unit id of server parameter "pubid" and the network extras that the
// subclass builds in zza. A native request answers on the main looper: a native ad (unified when
// asked for, else app-install) whose view registration reports the impression, or no fill when the
// ad unit id is empty. Nothing is drawn or fetched.
package com.google.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.zzamu;

import java.util.Map;

/**
 * Answers native requests itself, unlike AdMob's adapter, which loads them through an AdLoader:
 * after one post to the main looper the listener gets a mapper with no headline, images or other
 * assets, and an impression is posted each time views are registered on it, so one ad can report
 * several impressions.
 */
public abstract class AbstractAdViewAdapter implements MediationBannerAdapter, MediationInterstitialAdapter,
        MediationNativeAdapter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdView adView;
    private InterstitialAd interstitialAd;
    private MediationNativeListener nativeListener;

    /** Builds the network extras of a request from the caller's extras and the server parameters. */
    public abstract Bundle zza(Bundle networkExtras, Bundle serverParameters);

    protected String getAdUnitId(Bundle serverParameters) {
        return serverParameters.getString("pubid");
    }

    @Override
    public void requestBannerAd(Context context, final MediationBannerListener listener, Bundle serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(getAdUnitId(serverParameters));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(AbstractAdViewAdapter.this, errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(AbstractAdViewAdapter.this);
            }
        });
        adView.loadAd(buildAdRequest(context, mediationAdRequest, serverParameters, mediationExtras));
    }

    @Override
    public View getBannerView() {
        return adView;
    }

    @Override
    public void requestInterstitialAd(Context context, final MediationInterstitialListener listener,
                                      Bundle serverParameters, MediationAdRequest mediationAdRequest,
                                      Bundle mediationExtras) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getAdUnitId(serverParameters));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(AbstractAdViewAdapter.this, errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication(AbstractAdViewAdapter.this);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(AbstractAdViewAdapter.this);
            }
        });
        interstitialAd.loadAd(buildAdRequest(context, mediationAdRequest, serverParameters, mediationExtras));
    }

    @Override
    public void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void requestNativeAd(Context context, MediationNativeListener listener, Bundle serverParameters,
                                final NativeMediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        nativeListener = listener;
        final String adUnitId = getAdUnitId(serverParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener == null) {
                    return;
                }
                // Any ad unit id that is not null or empty loads here, because no unit is looked
                // up; only an empty or missing "pubid" gives no fill.
                if (TextUtils.isEmpty(adUnitId)) {
                    nativeListener.onAdFailedToLoad(AbstractAdViewAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                } else if (mediationAdRequest.isUnifiedNativeAdRequested()) {
                    nativeListener.onAdLoaded(AbstractAdViewAdapter.this, new UnifiedNativeAdMapper() {
                        @Override
                        public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                                               Map<String, View> nonClickableAssetViews) {
                            reportNativeImpression();
                        }
                    });
                } else {
                    nativeListener.onAdLoaded(AbstractAdViewAdapter.this, new NativeAppInstallAdMapper() {
                        @Override
                        public void trackView(View view) {
                            reportNativeImpression();
                        }

                        @Override
                        public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                                               Map<String, View> nonClickableAssetViews) {
                            reportNativeImpression();
                        }
                    });
                }
            }
        });
    }

    private void reportNativeImpression() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener != null) {
                    nativeListener.onAdImpression(AbstractAdViewAdapter.this);
                }
            }
        });
    }

    /** After destroy no event reaches the listeners. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        nativeListener = null;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    private AdRequest buildAdRequest(Context context, MediationAdRequest mediationAdRequest,
                                     Bundle serverParameters, Bundle mediationExtras) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (mediationAdRequest.getBirthday() != null) {
            builder.setBirthday(mediationAdRequest.getBirthday());
        }
        if (mediationAdRequest.getGender() != 0) {
            builder.setGender(mediationAdRequest.getGender());
        }
        if (mediationAdRequest.getKeywords() != null) {
            for (String keyword : mediationAdRequest.getKeywords()) {
                builder.addKeyword(keyword);
            }
        }
        if (mediationAdRequest.getLocation() != null) {
            builder.setLocation(mediationAdRequest.getLocation());
        }
        if (mediationAdRequest.isTesting()) {
            builder.addTestDevice(zzamu.zzbc(context));
        }
        if (mediationAdRequest.taggedForChildDirectedTreatment() != -1) {
            builder.tagForChildDirectedTreatment(mediationAdRequest.taggedForChildDirectedTreatment() == 1);
        }
        builder.setIsDesignedForFamilies(mediationAdRequest.isDesignedForFamilies());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, zza(mediationExtras, serverParameters));
        return builder.build();
    }
}
