/*
 * Adapts a mediated banner request. When the server parameters name the native express sub type,
 * it builds and loads its own NativeExpressAdView and relays that view's events to the mediation
 * listener through BannerListenerAdapter. Any other sub type goes to the superclass. The native
 * express view is kept in one field, which the lifecycle methods pause, resume and destroy, and
 * which getBannerView returns in preference to the superclass view. Request extras for the load
 * are assembled by zza and attached under the AdMob adapter class.
 */
package com.norbenix.adb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.ads.zzamu;
import com.google.android.gms.internal.ads.zzjd;
import com.google.android.gms.internal.ads.zzkb;

import xyz.synovan.StringConstants;

public class AdbAdapter extends AbstractAdViewAdapter {
    /**
     * Null until a native express request is made, and null again after onDestroy; every method
     * that uses it checks for null first.
     */
    private NativeExpressAdView mNativeExpressAdView;
    /**
     * Bundle key whose true value makes zza copy the incoming bundle instead of writing into it in
     * place.
     */
    public static final String NEW_BUNDLE = "_newBundle";
    /**
     * Server parameter key that requestBannerAd reads to choose between the native express path
     * and the superclass path.
     */
    public static final String SUB_TYPE = StringConstants.encodedString147;
    /**
     * Sub type value that selects the native express path; it is compared with equals, so a
     * missing key never matches.
     */
    public static final String SUB_TYPE_NATIVE_EXPRESS = StringConstants.encodedString167;

    /**
     * If the first bundle is null, a new one is used; otherwise it is written in place unless its
     * NEW_BUNDLE flag is true, in which case a copy is made first. The second bundle is read
     * without a null check, so it must be non-null. "mad_hac" is always copied, even as null, but
     * adJson becomes "_ad" only when non-empty; a null or "" value leaves no "_ad" key.
     */
    @Override
    public final Bundle zza(final Bundle serverParameters, final Bundle mediationExtras) {
        Bundle extras = (serverParameters != null) ? serverParameters : new Bundle();
        if (extras.getBoolean(NEW_BUNDLE)) {
            extras = new Bundle(extras);
        }
        extras.putInt("gw", 1);
        extras.putString("mad_hac", mediationExtras.getString("mad_hac"));
        if (!TextUtils.isEmpty(mediationExtras.getString("adJson"))) {
            extras.putString("_ad", mediationExtras.getString("adJson"));
        }
        extras.putBoolean("_noRefresh", true);

        return extras;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.destroy();
            // Nulled after destroy so that later pause, resume and getBannerView calls skip it and
            // fall back to the superclass.
            mNativeExpressAdView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.resume();
        }
    }

    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        // The null default means a missing key yields null, which falls through to the superclass
        // request.
        String adSubType = serverParameters.getString(SUB_TYPE, null);
        if (AdbAdapter.SUB_TYPE_NATIVE_EXPRESS.equals(adSubType)) {
            mNativeExpressAdView = new NativeExpressAdView(context);
            mNativeExpressAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mNativeExpressAdView.setAdSize(new AdSize(adSize.getWidth(), adSize.getHeight()));
            mNativeExpressAdView.setAdUnitId(getAdUnitId(serverParameters));
            // Each event from the view passes through BannerListenerAdapter, which reports it to
            // the mediation listener with this adapter as the source.
            mNativeExpressAdView.setAdListener(new BannerListenerAdapter(this, listener));
            mNativeExpressAdView.loadAd(
                    makeAdRequest(context, mediationAdRequest, mediationExtras, serverParameters)
            );
        } else {
            super.requestBannerAd(context, listener, serverParameters, adSize, mediationAdRequest, mediationExtras);
        }
    }

    @Override
    public View getBannerView() {
        // Only when no native express view exists (never requested, or destroyed) is the
        // superclass view returned.
        if (mNativeExpressAdView != null) {
            return mNativeExpressAdView;
        }
        return super.getBannerView();
    }

    /**
     * Copies targeting from the mediation request onto a fresh builder and skips unset values. A
     * null birthday, keyword set or location is left off, as is a gender of 0 or a child-directed
     * value of -1.
     */
    private final AdRequest makeAdRequest(Context context, MediationAdRequest mediationAdRequest, Bundle mediationExtras, Bundle eventExtra) {
        final AdRequest.Builder builder = new AdRequest.Builder();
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

        // In test mode, zzkb.zzif() is called and the value that zzamu.zzbc returns for the
        // context is added as a test device.
        if (mediationAdRequest.isTesting()) {
            zzkb.zzif();
            builder.addTestDevice(zzamu.zzbc(context));
        }

        // Only 1 maps to true; any other value apart from -1, such as 0, tags the request as not
        // child directed.
        if (mediationAdRequest.taggedForChildDirectedTreatment() != -1) {
            builder.tagForChildDirectedTreatment(1 == mediationAdRequest.taggedForChildDirectedTreatment());
        }

        builder.setIsDesignedForFamilies(mediationAdRequest.isDesignedForFamilies());

        // mediationExtras fills zza's first parameter and eventExtra (the server parameters) fills
        // its second. So "mad_hac" and "adJson" are read from the server parameters, and the
        // mediation extras bundle is the one written to.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, this.zza(mediationExtras, eventExtra));
        return builder.build();
    }

    /**
     * Relays AdListener callbacks and app events to a MediationBannerListener, always passing the
     * stored adapter as the source.
     */
    @VisibleForTesting
    final static class BannerListenerAdapter extends AdListener implements AppEventListener, zzjd {
        @VisibleForTesting
        private final MediationBannerListener listener;
        @VisibleForTesting
        private final MediationBannerAdapter adapter;

        public BannerListenerAdapter(MediationBannerAdapter paramMediationBannerAdapter, MediationBannerListener paramMediationBannerListener) {
            this.adapter = paramMediationBannerAdapter;
            this.listener = paramMediationBannerListener;
        }


        @Override
        public final void onAdLoaded() {
            this.listener.onAdLoaded(this.adapter);
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            this.listener.onAdFailedToLoad(this.adapter, errorCode);
        }


        /**
         * Impressions reach only the superclass handler; the mediation listener is not told of
         * them.
         */
        @Override
        public final void onAdImpression() {
            super.onAdImpression();
        }


        @Override
        public final void onAdOpened() {
            this.listener.onAdOpened(this.adapter);
        }


        @Override
        public final void onAdClosed() {
            this.listener.onAdClosed(this.adapter);
        }


        @Override
        public final void onAdLeftApplication() {
            this.listener.onAdLeftApplication(this.adapter);
        }


        @Override
        public final void onAdClicked() {
            this.listener.onAdClicked(this.adapter);
        }


        /**
         * App events are passed on, with their two strings, through the listener's zza method.
         */
        @Override
        public final void onAppEvent(String paramString1, String paramString2) {
            this.listener.zza(this.adapter, paramString1, paramString2);
        }
    }
}
