/*
 * Connects the IronSource mediation rewarded video to the mediation layer as an AppOpenAd; the
 * provider shares one instance of this adapter. Each load installs a new global
 * RewardedVideoListener that forwards events to one AdCallbackHolder. Load makes no IronSource
 * load call, so availability-change events supply the later loaded and failed signals. show checks
 * IronSource availability, calls showRewardedVideo, and reports started. Each reward event reaches
 * the holder as onUserEarnedReward with a fresh AdCompleteEvent.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IronSourceRewardedVideoAdapter implements AppOpenAd, ClickTrackable {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * One holder for the adapter's lifetime; every listener that load installs writes into it.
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

        // Stored before validation, so the params are kept even when load fails with 100001.
        callbacks.setParams(params);

        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(params);
        // An empty syncConfig.avatarUrl fails at once on the caller's callback, and no listener is
        // installed.
        if (TextUtils.isEmpty(syncConfig.avatarUrl)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }

        final Context appContext = context.getApplicationContext();
        // Replaced on every load, and every event it receives is forwarded to this adapter's
        // holder.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdOpened");
                }

                callbacks.notifyShown(IronSourceRewardedVideoAdapter.this);
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdClosed");
                }
                callbacks.notifyClosed(IronSourceRewardedVideoAdapter.this);
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param available true when a rewarded video can be shown
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAvailabilityChanged available=" + available);
                }

                // Each availability change is forwarded: true as loaded, false as a load failure
                // with ErrorCodes.NO_FILL.
                if (available) {
                    callbacks.onAdLoaded(IronSourceRewardedVideoAdapter.this);
                } else {
                    callbacks.onAdFailedToLoad(IronSourceRewardedVideoAdapter.this, ErrorCodes.NO_FILL);
                }
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             * @param placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdRewarded");
                }

                // A new AdCompleteEvent is created for each reward; the placement argument is not
                // used.
                callbacks.onUserEarnedReward(IronSourceRewardedVideoAdapter.this, new AdCompleteEvent());
            }

            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdShowFailed error=" + ironSourceError);
                }

                int errorCode;
                // 508 and 509 become no fill; every other show error becomes ErrorCodes.INTERNAL.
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
                // Show failures take the retry path, as show does when no video is available.
                callbacks.onAdRetry(IronSourceRewardedVideoAdapter.this, errorCode);
            }

            /**
             * Invoked when the video ad is clicked.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdClicked");
                }

                callbacks.notifyClicked(IronSourceRewardedVideoAdapter.this);
            }

            /**
             * Invoked when the video ad starts playing.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdStarted");
                }

                // Playback start is reported as opened, separately from shown, which comes from
                // onRewardedVideoAdOpened.
                callbacks.notifyOpened(IronSourceRewardedVideoAdapter.this);
            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {
                // Only logged; the end of playback is not forwarded.
                if (logger.isDebugEnabled()) {
                    logger.debug("IronSourceRewardedVideoAdapter onRewardedVideoAdEnded");
                }
            }

        });

        // An available video is reported directly to callback, and the holder is left unchanged.
        if (IronSource.isRewardedVideoAvailable()) {
            callback.onAdLoaded(this);
        } else {
            // The holder is set up so that a later availability change reaches this callback and
            // adapter.
            callbacks.loadListener = callback;
            callbacks.setParams(params);
            callbacks.setAd(this);

            // Reported as failure 100006 at once; a later availability change to true still calls
            // onAdLoaded on the same holder.
            callbacks.onAdFailedToLoad(this, 100006);
        }
    }

    @Override
    public final boolean isReady() {
        // Global IronSource availability, not tied to any ad unit id.
        return IronSource.isRewardedVideoAvailable();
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
        // Only the holder is cleared; the listener stays registered with IronSource.
        callbacks.clear();
    }

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            // Started is reported as soon as showRewardedVideo returns. onRewardedVideoAdOpened
            // calls notifyShown.
            callbacks.notifyStarted(this);
        } else {
            // When no video is available, 100008 goes to the retry path and showRewardedVideo is
            // not called.
            callbacks.onAdRetry(this, 100008);
        }
    }

}
