/*
 * Connects the IronSource mediation interstitial to the mediation layer; the provider shares one
 * instance of this adapter. Each load installs a new global InterstitialListener whose events go
 * to this adapter's single AdCallbackHolder. It then either reports an interstitial that is
 * already ready or starts loadInterstitial. show asks IronSource for readiness rather than
 * checking local state, and reports started once the show call returns. SDK load failures become
 * ErrorCodes.NO_FILL, and show failures go through onAdRetry.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IronSourceInterstitialAdapter implements InterstitialAd2, ClickTrackable {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Lives as long as the adapter, so events from a listener installed by an earlier load still
     * reach the current load and show listeners.
     */
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    private AdConfig2 adConfig;
    private Long timeout;
    private Context appContext;

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> params, final AdListener2<Ad2> callback) {
        appContext = context.getApplicationContext();
        adConfig = AdMediationUtils.getAdConfig(params);
        timeout = adConfig.cacheMillis;

        // The params are stored before validation, so they are present even on the 100001 failure
        // path.
        callbacks.setParams(params);

        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(params);
        // An empty syncConfig.avatarUrl fails at once with 100001 on the caller's callback, before
        // any listener is installed.
        if (TextUtils.isEmpty(syncConfig.avatarUrl)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }

        final Context appContext = context.getApplicationContext();
        // Installed anew on every load through IronSource's setter, and every event it receives is
        // forwarded to this adapter's holder.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdReady");
                }

                callbacks.onAdLoaded(IronSourceInterstitialAdapter.this);
            }

            /**
             * Invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdLoadFailed error=" + ironSourceError);
                }

                int errorCode;
                // Every load error, 1035 or any other, becomes ErrorCodes.NO_FILL.
                switch (ironSourceError.getErrorCode()) {
                    case 1035:
                        errorCode = ErrorCodes.NO_FILL;
                        break;

                    default:
                        errorCode = ErrorCodes.NO_FILL;
                        break;
                }

                callbacks.onAdFailedToLoad(IronSourceInterstitialAdapter.this, errorCode);
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdOpened");
                }

                callbacks.notifyShown(IronSourceInterstitialAdapter.this);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            /**
             * Invoked when the ad fails to show.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdShowFailed error = " + ironSourceError);
                }

                int errorCode;
                // 508 and 509 become no fill; all other show errors become ErrorCodes.INTERNAL.
                switch (ironSourceError.getErrorCode()) {
                    case 508:
                    case 509:
                        errorCode = ErrorCodes.NO_FILL;
                        break;

                    case 510:
                        errorCode = ErrorCodes.INTERNAL;
                        break;

                    default:
                        errorCode = ErrorCodes.INTERNAL;
                        break;
                }
                callbacks.onAdRetry(IronSourceInterstitialAdapter.this, errorCode);
            }

            /*
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdClicked");
                }

                callbacks.notifyClicked(IronSourceInterstitialAdapter.this);
            }

            /**
             * Invoked when the interstitial ad closed and the user goes back to the application screen
             */
            @Override
            public void onInterstitialAdClosed() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceInterstitialAdapter onInterstitialAdClosed");
                }

                callbacks.notifyClosed(IronSourceInterstitialAdapter.this);
            }
        });

        // An interstitial already ready is reported directly to callback, and the holder's load
        // listener stays as before.
        if (IronSource.isInterstitialReady()) {
            callback.onAdLoaded(this);
        } else {
            // Set before loadInterstitial so that the ready or failed events that follow reach
            // this callback.
            callbacks.loadListener = callback;
            callbacks.setParams(params);
            callbacks.setAd(this);

            IronSource.loadInterstitial();

            // The request is reported as failure 100006 right away, and an onInterstitialAdReady
            // that arrives later still reaches onAdLoaded on the same holder.
            callbacks.onAdFailedToLoad(this, 100006);
        }
    }

    @Override
    public final boolean isReady() {
        // Global IronSource state, not tied to this adapter or any ad unit id.
        return IronSource.isInterstitialReady();
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_TIMEOUT.equals(key)) {
            return timeout;
        } else {
            return null;
        }
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        AdCallbackHolder<Ad2> callbacks = this.callbacks;
        // Only the holder is cleared; the listener installed by load stays registered with
        // IronSource.
        callbacks.clear();
    }

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            // Started is reported as soon as showInterstitial returns. onInterstitialAdOpened
            // calls notifyShown.
            callbacks.notifyStarted(this);
        } else {
            // When nothing is ready, 100008 goes to the retry path and showInterstitial is not
            // called.
            callbacks.onAdRetry(this, 100008);
        }
    }

}
