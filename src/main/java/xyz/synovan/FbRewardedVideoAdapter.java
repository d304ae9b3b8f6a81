/*
 * Adapts a wrapped mediation rewarded-video adapter to the app's AppOpenAd interface. load()
 * builds server parameters from the ad config and initializes the wrapped adapter when it is not
 * yet initialized, passing a listener that forwards its events to the shared callback holder; it
 * then requests a video. The listener's onAdLoaded sets loaded, which isReady() reports and show()
 * requires. show() clears the flag, so each successful load allows one show. Load and load-failure
 * callbacks carry the milliseconds elapsed since loadStartTime, or -1 when no load has started.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.norbenix.fb.FbAdapter;

import java.util.Map;

/**
 * Rewarded video adapter around a mediation adapter. load() requests a video, and show() shows
 * it only after onAdLoaded has set loaded.
 */
public final class FbRewardedVideoAdapter implements AppOpenAd {
    /**
     * Forwards events to whichever listeners are stored: load() sets loadListener and show() sets
     * showListener, so show events reach the listener of the latest show() call.
     */
    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();
    private final MediationRewardedVideoAdAdapter fbAdapter = new FbAdapter();
    /**
     * 是否加载成功
     */
    private boolean loaded = false;
    private AdConfig2 config;
    /**
     * A cache duration copied from config.cacheMillis and handed out by getExtra under
     * KEY_CACHE_MILLIS; it is not a timestamp.
     */
    private Long timeout;
    /**
     * Stays null until the first load() reaches loadAd; callbacks that fire before then report an
     * elapsed time of -1.
     */
    private Long loadStartTime;

    @Override
    public final void load(final Context context, final AdRequest2 request, Map<String, Object> extras, AdListener2<Ad2> callback) {
        this.config = AdMediationUtils.getAdConfig(extras);
        this.timeout = config.cacheMillis;

        final Bundle serverParameters = new Bundle();
        // The same bundle, holding the ad unit id under "pubid", goes to both initialize and
        // loadAd.
        serverParameters.putString("pubid", config.adUnitId);

        this.eventDispatcher.loadListener = callback;
        this.eventDispatcher.setParams(extras);

        // The listener is registered only on the first initialization; later loads on this
        // instance reuse it, and it reads this instance's loaded and loadStartTime fields.
        if (!this.fbAdapter.isInitialized()) {
            this.fbAdapter.initialize(context, AdMediationUtils.createMediationRequest(false), "", new MediationRewardedVideoAdListener() {
                @Override
                public final void onAdClosed(final MediationRewardedVideoAdAdapter ad) {
                    eventDispatcher.notifyClosed(FbRewardedVideoAdapter.this);
                }

                @Override
                public final void onAdFailedToLoad(final MediationRewardedVideoAdAdapter ad, final int code) {
                    // Elapsed time example: with a load started at 10000 ms and a failure at 10350
                    // ms, the holder receives 350.
                    eventDispatcher.onAdFailedToLoad(FbRewardedVideoAdapter.this, code, loadStartTime != null ? SystemClock.elapsedRealtime() - loadStartTime : -1);
                }

                @Override
                public final void onAdLeftApplication(final MediationRewardedVideoAdAdapter ad) {
                    eventDispatcher.notifyLeftApp(FbRewardedVideoAdapter.this);
                }

                @Override
                public final void onAdOpened(final MediationRewardedVideoAdAdapter ad) {
                }

                @Override
                public final void onAdLoaded(final MediationRewardedVideoAdAdapter ad) {
                    // Set before dispatching, so a listener that calls isReady() from onAdLoaded
                    // already sees true.
                    loaded = true;
                    eventDispatcher.onAdLoaded(FbRewardedVideoAdapter.this, loadStartTime != null ? SystemClock.elapsedRealtime() - loadStartTime : -1);
                }

                @Override
                public final void onRewarded(final MediationRewardedVideoAdAdapter ad, final RewardItem reward) {
                    eventDispatcher.onUserEarnedReward(FbRewardedVideoAdapter.this, reward);
                }

                @Override
                public final void onVideoStarted(final MediationRewardedVideoAdAdapter ad) {

                }

                @Override
                public final void onVideoCompleted(MediationRewardedVideoAdAdapter mediationRewardedVideoAdAdapter) {

                }

                @Override
                public final void zzc(final Bundle extras) {

                }

                @Override
                public final void onInitializationSucceeded(MediationRewardedVideoAdAdapter mediationRewardedVideoAdAdapter) {

                }

                @Override
                public final void onInitializationFailed(final MediationRewardedVideoAdAdapter ad, final int code) {

                }

                @Override
                public final void onAdClicked(final MediationRewardedVideoAdAdapter ad) {
                    eventDispatcher.notifyClicked(FbRewardedVideoAdapter.this);
                }
            }, serverParameters, new Bundle());
        }
        this.eventDispatcher.setAd(this);
        // Taken right before loadAd, so the elapsed time in the load callbacks covers only the ad
        // request.
        loadStartTime = SystemClock.elapsedRealtime();
        this.fbAdapter.loadAd(AdMediationUtils.createMediationRequest(false), serverParameters, new Bundle());
    }


    @Override
    public final boolean isReady() {
        return loaded;
    }



    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return this.config;
        }
        if (StringConstants.KEY_CACHE_MILLIS.equals(key)) {
            return this.timeout;
        }

        return null;
    }

    @Override
    public final void show(AdRequest2 params, AdListener2<Ad2> listener) {
        this.eventDispatcher.setAdUnitId(params != null ? params.adUnitId : null);
        this.eventDispatcher.showListener = listener;
        // Without a loaded video, show reports code 100008 through onAdRetry and returns without
        // touching the wrapped adapter.
        if (!loaded) {
            this.eventDispatcher.onAdRetry(this, 100008);
            return;
        }

        // Cleared before showVideo, so a second show() on the same load takes the retry path.
        loaded = false;
        this.fbAdapter.showVideo();
        // Shown is dispatched right after showVideo, because the listener's onAdOpened does
        // nothing.
        this.eventDispatcher.notifyShown(this);
    }

    @Override
    public final void destroy() {
        this.fbAdapter.onDestroy();
        loaded = false;
        eventDispatcher.clear();
    }

    @Override
    public final void pause() {
        this.fbAdapter.onPause();
    }

    @Override
    public final void resume() {
        this.fbAdapter.onResume();
    }
}
