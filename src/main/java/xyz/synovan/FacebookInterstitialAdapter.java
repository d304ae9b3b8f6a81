/*
 * Wraps an FbAdapter as an interstitial: load sends the request and forwards the SDK's listener
 * events to a callback holder owned by this instance, and show displays the ad. The loaded flag
 * ties them together; the SDK's load callback sets it and show and destroy clear it, so each
 * successful load allows one show.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.norbenix.fb.FbAdapter;

import java.util.Map;

public final class FacebookInterstitialAdapter implements InterstitialAd2 {

    /**
     * Set only by the SDK's onAdLoaded callback.
     */
    private boolean loaded = false;

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();

    private final MediationInterstitialAdapter interstitialAdapter;
    private AdConfig2 settings;
    private Long loadTime;

    public FacebookInterstitialAdapter() {
        interstitialAdapter = new FbAdapter();
    }

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> options, final AdListener2<Ad2> listener) {
        settings = AdMediationUtils.getAdConfig(options);
        // Returned by getExtra under KEY_CACHE_MILLIS; null until the first load.
        loadTime = settings.cacheMillis;

        final Bundle bundle = new Bundle();
        bundle.putString("pubid", settings.adUnitId);

        callbacks.loadListener = listener;
        callbacks.setParams(options);
        callbacks.setAd(this);

        // Load outcomes report the milliseconds from this point to the SDK callback.
        final long startTime = SystemClock.elapsedRealtime();
        interstitialAdapter.requestInterstitialAd(context, new MediationInterstitialListener() {
            @Override
            public final void onAdLoaded(final MediationInterstitialAdapter mediationInterstitialAdapter) {
                // Set before notifying so isReady is true inside the holder's load callbacks.
                loaded = true;
                callbacks.onAdLoaded(FacebookInterstitialAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdFailedToLoad(final MediationInterstitialAdapter mediationInterstitialAdapter, final int errorCode) {
                callbacks.onAdFailedToLoad(FacebookInterstitialAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdOpened(final MediationInterstitialAdapter mediationInterstitialAdapter) {
                // No need to handle
            }

            @Override
            public final void onAdClosed(final MediationInterstitialAdapter mediationInterstitialAdapter) {
                // When the configured format equals COMPLETION_FORMAT, ignoring case, closing
                // counts as finishing the ad, and the reward event goes out before notifyClosed so
                // listeners see the reward first.
                if (settings != null && AdConstants.COMPLETION_FORMAT.equalsIgnoreCase(settings.format)) {
                    callbacks.onUserEarnedReward(FacebookInterstitialAdapter.this, new AdCompleteEvent());
                }
                callbacks.notifyClosed(FacebookInterstitialAdapter.this);
            }

            @Override
            public final void onAdLeftApplication(final MediationInterstitialAdapter mediationInterstitialAdapter) {
                callbacks.notifyLeftApp(FacebookInterstitialAdapter.this);
            }

            @Override
            public final void onAdClicked(final MediationInterstitialAdapter mediationInterstitialAdapter) {
                callbacks.notifyClicked(FacebookInterstitialAdapter.this);
            }
        }, bundle, AdMediationUtils.createMediationRequest(false), new Bundle());
    }

    @Override
    public final boolean isReady() {
        return loaded;
    }

    @Override
    public final Object getExtra(final String key) {
        if (AdConstants.KEY_AD_CONFIG.equals(key)) {
            return settings;
        }
        if (AdConstants.KEY_CACHE_MILLIS.equals(key)) {
            return loadTime;
        }
        return null;
    }

    @Override
    public final void show(final AdRequest2 request, final AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        // Without a completed load the listener is still stored, and onAdRetry gets code 100008
        // instead of a show.
        if (!loaded) {
            callbacks.onAdRetry(this, 100008);
            return;
        }

        // loaded is cleared on showing, since the ad can be shown only once.
        loaded = false;
        interstitialAdapter.showInterstitial();
        // Reported right after the show request rather than from an SDK callback; onAdOpened above
        // is ignored.
        callbacks.notifyShown(this);
    }

    @Override
    public final void pause() {
        interstitialAdapter.onPause();
    }

    @Override
    public final void resume() {
        interstitialAdapter.onResume();
    }

    @Override
    public final void destroy() {
        interstitialAdapter.onDestroy();

        // With loaded and the holder cleared after onDestroy, a later show goes to onAdRetry until
        // a load succeeds again.
        loaded = false;
        callbacks.clear();
    }

}
