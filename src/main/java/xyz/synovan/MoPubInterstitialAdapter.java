/*
 * Wraps a MoPub mediation interstitial adapter behind the InterstitialAd2 interface. load reads
 * the ad config from the mediation extras, registers the caller's listener with the callback
 * holder and asks the mediation adapter for an interstitial. An anonymous listener turns the
 * adapter's events into holder notifications and sets the loaded flag. show consumes that flag, so
 * each successful load allows at most one display, and destroy clears the flag and the holder.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.Map;

public final class MoPubInterstitialAdapter implements InterstitialAd2 {

    private final MediationInterstitialAdapter mediationAdapter;

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    /**
     * Set by onAdLoaded and cleared by show and destroy; isReady returns it directly.
     */
    private boolean loaded = false;
    private AdConfig2 adParams;
    /**
     * Copied from the config's cacheMillis on each load and returned by getExtra under the
     * cache-millis key.
     */
    private Long requestTime;

    public MoPubInterstitialAdapter() {
        mediationAdapter = new MoPubAdapter();
    }

    @Override
    public void load(final Context context, AdRequest2 request
            , Map<String, Object> mediationExtras, final AdListener2<Ad2> adCallback) {
        adParams = AdMediationUtils.getAdConfig(mediationExtras);
        requestTime = adParams.cacheMillis;
        // This bundle is passed as the request's server parameters, carrying the config's ad unit
        // id under adUnitId.
        Bundle extras = new Bundle();
        extras.putString("adUnitId", adParams.adUnitId);

        callbacks.loadListener = adCallback;
        callbacks.setParams(mediationExtras);
        callbacks.setAd(this);

        // Captured once per load; the load and failure callbacks report milliseconds since this
        // point, e.g. a load finishing 1500 ms later reports 1500.
        final long startTime = SystemClock.elapsedRealtime();

        MediationInterstitialListener googleCallback = new MediationInterstitialListener() {
            @Override
            public void onAdLoaded(MediationInterstitialAdapter mediation) {
                // Set before notifying, so a listener that calls isReady or show from onAdLoaded
                // already sees the ad as ready.
                loaded = true;
                callbacks.onAdLoaded(MoPubInterstitialAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdOpened(MediationInterstitialAdapter mediation) {
            }

            @Override
            public void onAdClosed(MediationInterstitialAdapter mediation) {
                // Only the completeOnCloseFormat format gets a completion event, and it is sent
                // before notifyClosed so listeners see completion first.
                if (adParams != null && StringConstants.completeOnCloseFormat.equalsIgnoreCase(adParams.format)) {
                    callbacks.onUserEarnedReward(MoPubInterstitialAdapter.this, new AdCompleteEvent());
                }
                callbacks.notifyClosed(MoPubInterstitialAdapter.this);
            }

            @Override
            public void onAdLeftApplication(MediationInterstitialAdapter mediation) {
                callbacks.notifyLeftApp(MoPubInterstitialAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(MediationInterstitialAdapter mediation, int errorCode) {
                callbacks.onAdFailedToLoad(MoPubInterstitialAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdClicked(MediationInterstitialAdapter mediation) {
                callbacks.notifyClicked(MoPubInterstitialAdapter.this);
            }
        };

        // The mediation adapter takes an Activity, so a plain context is wrapped in
        // ContextWrapperActivity; the final empty Bundle is the network extras.
        mediationAdapter.requestInterstitialAd(context instanceof Activity ? (Activity) context : new ContextWrapperActivity(context)
                , googleCallback, extras, AdMediationUtils.createMediationRequest(AdMediationUtils.getBooleanExtra(mediationExtras)), new Bundle());
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public Object getExtra(String key) {
        if (StringConstants.extraKeyConfig.equals(key)) {
            return adParams;
        }
        if (StringConstants.extraKeyCacheMillis.equals(key)) {
            return requestTime;
        }
        return null;
    }

    @Override
    public void show(AdRequest2 adRequest, AdListener2<Ad2> adCallback) {
        // Records the ad unit from the show request, or null when no request is given.
        callbacks.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);

        callbacks.showListener = adCallback;

        // Without a loaded ad the show listener gets retry code 100008 and nothing is displayed.
        if (!loaded) {
            callbacks.onAdRetry(this, 100008);
        } else {
            // Cleared before showing, so the same loaded ad cannot be shown twice and a new load
            // is needed first.
            loaded = false;
            mediationAdapter.showInterstitial();
            // notifyShown fires as soon as showInterstitial returns; the adapter's onAdOpened is
            // ignored.
            callbacks.notifyShown(this);
        }
    }

    @Override
    public void destroy() {
        // Releases the mediation adapter first, then drops readiness and every registered
        // listener.
        mediationAdapter.onDestroy();
        loaded = false;
        callbacks.clear();
    }

    @Override
    public void pause() {
        // Pause and resume are forwarded unchanged to the mediation adapter.
        mediationAdapter.onPause();
    }

    @Override
    public void resume() {
        mediationAdapter.onResume();
    }

}
