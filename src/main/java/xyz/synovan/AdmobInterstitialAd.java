/*
 * Loads and shows a full-screen interstitial through an AdbAdapter and forwards the adapter's
 * callbacks to an AdCallbackHolder. load stores the config, its cache time and the load listener,
 * then starts the request, and the adapter's onAdLoaded marks the ad ready. show uses that ready
 * state once. A show without a loaded ad reports a retry instead.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.norbenix.adb.AdbAdapter;

import java.util.Map;

public final class AdmobInterstitialAd implements InterstitialAd2 {

    private final AdCallbackHolder<Ad2> listeners;
    private boolean loaded = false;
    /**
     * Copied from the config's cacheMillis during load and exposed through getExtra under
     * EXTRA_EXPIRY. It is null before the first load.
     */
    private Long expiryTime;
    /**
     * Null until load runs, which is why onAdClosed checks it before reading the format.
     */
    private AdConfig2 config;
    private final MediationInterstitialAdapter adapter;

    public AdmobInterstitialAd() {
        this.listeners = new AdCallbackHolder<>();
        adapter = new AdbAdapter();
    }

    @Override
    public final void load(Context context, AdRequest2 request, Map<String, Object> settings, AdListener2<Ad2> listener) {

        config = AdMediationUtils.getAdConfig(settings);
        expiryTime = config.cacheMillis;
        Bundle extra = new Bundle();
        // Only the publisher id is passed as a server extra. The banner path also passes a
        // subtype.
        extra.putString("pubid", config.adUnitId);

        listeners.loadListener = listener;
        listeners.setParams(settings);
        listeners.setAd(this);

        // Start of the load timer. The loaded and failed callbacks both report the milliseconds
        // elapsed since this point.
        final long startTime = SystemClock.elapsedRealtime();
        adapter.requestInterstitialAd(context, new MediationInterstitialListener() {
            @Override
            public void onAdLoaded(MediationInterstitialAdapter adapter) {
                loaded = true;
                listeners.onAdLoaded(AdmobInterstitialAd.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdOpened(MediationInterstitialAdapter adapter) {
            }

            @Override
            public void onAdClosed(MediationInterstitialAdapter adapter) {
                // For COMPLETE_ON_CLOSE_FORMAT (case ignored), closing counts as completion.
                // onUserEarnedReward fires before notifyClosed, so listeners see completion first. With no
                // config this is skipped.
                if (config != null && StringConstants.COMPLETE_ON_CLOSE_FORMAT.equalsIgnoreCase(config.format)) {
                    listeners.onUserEarnedReward(AdmobInterstitialAd.this, new AdCompleteEvent());
                }
                listeners.notifyClosed(AdmobInterstitialAd.this);
            }

            @Override
            public void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode) {
                listeners.onAdFailedToLoad(AdmobInterstitialAd.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdLeftApplication(MediationInterstitialAdapter adapter) {
                listeners.notifyLeftApp(AdmobInterstitialAd.this);
            }

            @Override
            public void onAdClicked(MediationInterstitialAdapter adapter) {
                listeners.notifyClicked(AdmobInterstitialAd.this);
            }
        }, extra, AdMediationUtils.createMediationRequest(AdMediationUtils.isCurrentAppId(context, AdMediationUtils.getTestDeviceId(settings))), new Bundle());
    }

    @Override
    public final boolean isReady() {
        return loaded;
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.EXTRA_CONFIG.equals(name)) {
            return config;
        } else if (StringConstants.EXTRA_EXPIRY.equals(name)) {
            return expiryTime;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 adRequest2, AdListener2<Ad2> listener) {
        listeners.setAdUnitId(adRequest2 != null ? adRequest2.adUnitId : null);
        listeners.showListener = listener;

        if (!loaded) {
            // The show listener is stored before this check, so the retry with code 100008 reaches
            // the caller that asked to show.
            listeners.onAdRetry(this, 100008);
            return;
        }
        // Cleared before the adapter shows, so isReady turns false at once and any later show
        // takes the retry branch until a new load completes.
        loaded = false;
        adapter.showInterstitial();
        // notifyShown is sent as soon as showInterstitial returns. The adapter's onAdOpened
        // callback is left empty.
        listeners.notifyShown(this);
    }

    @Override
    public final void destroy() {
        adapter.onDestroy();
        // loaded is also reset when the ad is shown, so a second show does not call
        // showInterstitial again.
        loaded = false;
        listeners.clear();
    }

    @Override
    public final void pause() {
        adapter.onPause();
    }

    @Override
    public final void resume() {
        adapter.onResume();
    }
}
