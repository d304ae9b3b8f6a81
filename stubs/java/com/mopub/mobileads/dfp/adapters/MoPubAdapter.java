// Stand-in for MoPub's adapter for AdMob mediation (com.mopub.mobileads.dfp.adapters.MoPubAdapter):
// banner, interstitial and native by server parameter "adUnitId". A request answers on the main
// looper through its mediation listener: loaded, or no fill when the ad unit id is empty. The banner
// is a plain FrameLayout; the native ad is an app-install ad whose view registration reports the
// impression; an interstitial show answers opened and closed. Nothing is drawn or fetched.
package com.mopub.mobileads.dfp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

import java.util.Map;

public final class MoPubAdapter implements MediationBannerAdapter, MediationInterstitialAdapter,
        MediationNativeAdapter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout adView;
    private MediationBannerListener bannerListener;
    private MediationInterstitialListener interstitialListener;
    private MediationNativeListener nativeListener;
    private boolean interstitialLoaded;

    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        bannerListener = listener;
        adView = new FrameLayout(context);
        // Fill depends only on adUnitId being non-empty, and the banner view is an empty
        // FrameLayout; the real adapter loads a MoPub banner for that id from MoPub's servers.
        final boolean filled = !TextUtils.isEmpty(serverParameters.getString("adUnitId"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (filled) {
                    bannerListener.onAdLoaded(MoPubAdapter.this);
                } else {
                    bannerListener.onAdFailedToLoad(MoPubAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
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
        // Loaded or no fill is decided by the id alone, where the real adapter requests a MoPub
        // interstitial for it.
        final boolean filled = !TextUtils.isEmpty(serverParameters.getString("adUnitId"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialLoaded = filled;
                if (interstitialListener == null) {
                    return;
                }
                if (filled) {
                    interstitialListener.onAdLoaded(MoPubAdapter.this);
                } else {
                    interstitialListener.onAdFailedToLoad(MoPubAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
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
                if (interstitialListener == null) {
                    return;
                }
                interstitialListener.onAdOpened(MoPubAdapter.this);
                interstitialListener.onAdClosed(MoPubAdapter.this);
            }
        });
    }

    @Override
    public void requestNativeAd(Context context, MediationNativeListener listener, Bundle serverParameters,
                                NativeMediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        nativeListener = listener;
        final boolean filled = !TextUtils.isEmpty(serverParameters.getString("adUnitId"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener == null) {
                    return;
                }
                if (!filled) {
                    nativeListener.onAdFailedToLoad(MoPubAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                // The mapper is given no headline, image or other asset, and every view
                // registration reports an impression with no visibility check; the real adapter
                // fills the assets from the loaded MoPub native ad.
                nativeListener.onAdLoaded(MoPubAdapter.this, new NativeAppInstallAdMapper() {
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
        });
    }

    private void reportNativeImpression() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener != null) {
                    nativeListener.onAdImpression(MoPubAdapter.this);
                }
            }
        });
    }

    /** After destroy no event reaches the listeners. */
    @Override
    public void onDestroy() {
        bannerListener = null;
        interstitialListener = null;
        nativeListener = null;
        interstitialLoaded = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
