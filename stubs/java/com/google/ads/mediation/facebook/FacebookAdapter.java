// Stand-in for Facebook Audience Network's adapter for AdMob mediation, which com.norbenix.fb.FbAdapter
// extends as AdbAdapter extends AbstractAdViewAdapter. The placement id is server parameter "pubid".
// Each request answers on the main looper: loaded, or no fill when the placement id is empty. An
// interstitial show answers opened and closed; a rewarded show answers opened, started, completed,
// the reward and closed. The banner is a plain FrameLayout and the native ad an app-install ad with
// a Facebook MediaView whose view registration reports the impression. Nothing is drawn or fetched.
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.Map;

/**
 * Each request is answered by one post to the main looper, with no Facebook Audience Network ad
 * object behind it. As a result the rewarded side's initialization always succeeds, no error other
 * than no fill is ever given, and clicks or leaving the app are never reported.
 */
public class FacebookAdapter implements MediationBannerAdapter, MediationInterstitialAdapter,
        MediationNativeAdapter, MediationRewardedVideoAdAdapter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout adView;
    private MediationBannerListener bannerListener;
    private MediationInterstitialListener interstitialListener;
    private boolean interstitialLoaded;
    private MediationNativeListener nativeListener;
    private MediationRewardedVideoAdListener rewardedListener;
    private boolean rewardedLoaded;

    private static boolean hasPlacement(Bundle serverParameters) {
        return serverParameters != null && !TextUtils.isEmpty(serverParameters.getString("pubid"));
    }

    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        bannerListener = listener;
        adView = new FrameLayout(context);
        final boolean fill = hasPlacement(serverParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (fill) {
                    bannerListener.onAdLoaded(FacebookAdapter.this);
                } else {
                    bannerListener.onAdFailedToLoad(FacebookAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    @Override
    public View getBannerView() {
        return adView;
    }

    @Override
    public void requestInterstitialAd(Context context, MediationInterstitialListener listener,
                                      Bundle serverParameters, MediationAdRequest mediationAdRequest,
                                      Bundle mediationExtras) {
        interstitialListener = listener;
        final boolean fill = hasPlacement(serverParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialLoaded = fill;
                if (interstitialListener == null) {
                    return;
                }
                if (fill) {
                    interstitialListener.onAdLoaded(FacebookAdapter.this);
                } else {
                    interstitialListener.onAdFailedToLoad(FacebookAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded interstitial once; without one it does nothing. */
    @Override
    public void showInterstitial() {
        if (!interstitialLoaded) {
            return;
        }
        interstitialLoaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onAdOpened(FacebookAdapter.this);
                    interstitialListener.onAdClosed(FacebookAdapter.this);
                }
            }
        });
    }

    @Override
    public void requestNativeAd(final Context context, MediationNativeListener listener, Bundle serverParameters,
                                NativeMediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        nativeListener = listener;
        final boolean fill = hasPlacement(serverParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener == null) {
                    return;
                }
                if (!fill) {
                    nativeListener.onAdFailedToLoad(FacebookAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                // The mapper carries no headline, icon or other assets, only the empty media view.
                // It reports an impression for every call to trackViews, so registering views
                // twice gives two impressions.
                NativeAdMapper mapper = new NativeAppInstallAdMapper() {
                    @Override
                    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                                           Map<String, View> nonClickableAssetViews) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (nativeListener != null) {
                                    nativeListener.onAdImpression(FacebookAdapter.this);
                                }
                            }
                        });
                    }
                };
                mapper.setMediaView(new MediaView(context));
                nativeListener.onAdLoaded(FacebookAdapter.this, mapper);
            }
        });
    }

    @Override
    public void initialize(Context context, MediationAdRequest request, String userId,
                           MediationRewardedVideoAdListener listener, Bundle serverParameters, Bundle networkExtras) {
        rewardedListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedListener != null) {
                    rewardedListener.onInitializationSucceeded(FacebookAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return rewardedListener != null;
    }

    @Override
    public void loadAd(MediationAdRequest request, Bundle serverParameters, Bundle networkExtras) {
        final boolean fill = hasPlacement(serverParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rewardedLoaded = fill;
                if (rewardedListener == null) {
                    return;
                }
                if (fill) {
                    rewardedListener.onAdLoaded(FacebookAdapter.this);
                } else {
                    rewardedListener.onAdFailedToLoad(FacebookAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded video once; without one it does nothing. */
    @Override
    public void showVideo() {
        if (!rewardedLoaded) {
            return;
        }
        rewardedLoaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediationRewardedVideoAdListener listener = rewardedListener;
                if (listener == null) {
                    return;
                }
                listener.onAdOpened(FacebookAdapter.this);
                listener.onVideoStarted(FacebookAdapter.this);
                listener.onVideoCompleted(FacebookAdapter.this);
                listener.onRewarded(FacebookAdapter.this, new RewardItem() {
                });
                listener.onAdClosed(FacebookAdapter.this);
            }
        });
    }

    /** After destroy no event reaches the listeners, and the rewarded side must be initialized again. */
    @Override
    public void onDestroy() {
        bannerListener = null;
        interstitialListener = null;
        interstitialLoaded = false;
        nativeListener = null;
        rewardedListener = null;
        rewardedLoaded = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
