/*
 * Loads and shows an AppLovin interstitial directly through the SDK. load keeps the config and an
 * application context, and rejects a missing SDK key with 100001. It then gets an AppLovinSdk from
 * AppLovinSdkFactory and asks the ad service for the next ad of the config's zone, or of the
 * interstitial size when the zone id is empty. A received ad is stored and makes isReady true.
 * show builds a dialog, attaches display, click and playback listeners that report to the holder,
 * renders the ad and then reports the start.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLovinInterstitialAdapter implements InterstitialAd2 {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private AppLovinSdk sdk;
    /**
     * Kept from load and used both to obtain the SDK and to create each show dialog. An
     * application context does not keep an activity alive.
     */
    private Context context;
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();
    private AppLovinAd ad;
    private AdConfig2 settings;
    private Long expiry;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        final SyncConfig sc = AdMediationUtils.getSyncConfig(extras);
        this.settings = AdMediationUtils.getAdConfig(extras);
        this.expiry = this.settings.cacheMillis;

        final Bundle params = new Bundle();
        // Assigned before the key check, so it is updated even when load fails with 100001.
        this.context = context.getApplicationContext();

        // The failure goes to the given listener directly, because the holder is not yet wired for
        // this load.
        if (TextUtils.isEmpty(sc.keyPrefix)) {
            listener.onAdFailedToLoad(this, 100001);
            return;
        }

        params.putString("sdkKey", sc.keyPrefix);
        params.putString("zone_id", settings.adUnitId);
        params.putString("placement", ar.adUnitId);

        this.sdk = AppLovinSdkFactory.createSdk(params, this.context);

        final String zoneId = settings.adUnitId;

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final long startTime = SystemClock.elapsedRealtime();
        AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AppLovinInterstitialAdapter.this.ad = appLovinAd;

                AppLovinInterstitialAdapter.this.callbacks.onAdLoaded(AppLovinInterstitialAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Code 204 is reported as ErrorCodes.NO_FILL; any other code is forwarded as is.
                AppLovinInterstitialAdapter.this.callbacks.onAdFailedToLoad(AppLovinInterstitialAdapter.this, (errorCode == 204 ? ErrorCodes.NO_FILL : errorCode), SystemClock.elapsedRealtime() - startTime);
            }
        };

        // An empty zone id switches to requesting the next ad by AppLovinAdSize.INTERSTITIAL
        // instead of by zone.
        if (!TextUtils.isEmpty(zoneId)) {
            this.sdk.getAdService().loadNextAdForZoneId(zoneId, loadListener);
        } else {
            this.sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
        }
    }

    @Override
    public final boolean isReady() {
        return (this.ad != null);
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return this.settings;
        } else if (StringConstants.KEY_EXPIRY.equals(name)) {
            return this.expiry;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 ar, AdListener2<Ad2> listener) {
        this.callbacks.setAdUnitId(ar != null ? ar.adUnitId : null);
        this.callbacks.showListener = listener;

        // Fails with 100008 when no ad has been received since the last destroy.
        if (this.ad == null) {
            this.callbacks.notifyFailed(this, 100008);
            return;
        }

        // A new dialog with fresh listeners is built on each call. The ad reference is kept, so
        // isReady() stays true and the same ad can be shown again until destroy.
        final AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(this.sdk, this.context);

        interstitialAdDialog.setAdDisplayListener(
                new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        AppLovinInterstitialAdapter.this.callbacks.notifyClosed(AppLovinInterstitialAdapter.this);
                    }
                }
        );
        interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinInterstitialAdapter.this.callbacks.notifyClicked(AppLovinInterstitialAdapter.this);
            }
        });
        interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                AppLovinInterstitialAdapter.this.callbacks.notifyShown(AppLovinInterstitialAdapter.this);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean paramBoolean) {
                // Playback end reports closed as well as adHidden, so a video ad can produce two
                // close reports.
                AppLovinInterstitialAdapter.this.callbacks.notifyClosed(AppLovinInterstitialAdapter.this);
            }
        });

        interstitialAdDialog.showAndRender(this.ad);
        // The start is reported only after showAndRender returns.
        this.callbacks.notifyStarted(this);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        // Only the ad reference is dropped; sdk and context stay set until the next load replaces
        // them.
        this.ad = null;
        callbacks.clear();
    }
}
