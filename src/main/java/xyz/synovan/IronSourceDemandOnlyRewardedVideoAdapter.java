/*
 * Connects IronSource demand-only rewarded videos to the mediation layer as AppOpenAd, with one
 * adapter per instance id held in a static registry. The listener is installed globally through
 * IronSource.setISDemandOnlyRewardedVideoListener, so one static listener serves all ids. It finds
 * the holder in callbackMap and the adapter in instances by the id each event carries. load
 * validates the config, installs the listener, and reports an available ad at once or starts
 * loading for the id. show checks availability for the id, and the reward event passes a fresh
 * AdCompleteEvent to onUserEarnedReward.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IronSourceDemandOnlyRewardedVideoAdapter implements AppOpenAd, ClickTrackable {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Keyed by instance id; getInstance fills it, and the listener uses it to map an event's id
     * back to its adapter.
     */
    private static final Map<String, IronSourceDemandOnlyRewardedVideoAdapter> instances = new HashMap<String, IronSourceDemandOnlyRewardedVideoAdapter>();
    /**
     * One holder per instance id, created by getCallbacks; listener events for ids without an
     * entry are ignored.
     */
    private static final Map<String, AdCallbackHolder<Ad2>> callbackMap = new HashMap<String, AdCallbackHolder<Ad2>>();

    /**
     * Synchronized so that concurrent callers with one id share a single adapter; null or empty
     * ids return null. Example: calling with id a twice yields the same object, while id b yields
     * a new one.
     */
    public static synchronized IronSourceDemandOnlyRewardedVideoAdapter getInstance(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return null;
        }

        IronSourceDemandOnlyRewardedVideoAdapter adapter = instances.get(instanceId);
        if (adapter != null) {
            return adapter;
        }

        adapter = new IronSourceDemandOnlyRewardedVideoAdapter(instanceId);
        instances.put(instanceId, adapter);

        return adapter;
    }

    /**
     * Static, so every load from any instance id overwrites the same value.
     */
    private static Context appContext;
    /**
     * Per instance and replaced on each load; getExtra returns it, and it is null before the first
     * load.
     */
    private AdConfig2 adConfig;
    private Long timeout;

    private final String instanceId;

    /**
     * Reached only through getInstance, which already rejects empty ids; the check covers
     * construction from inside the class.
     */
    private IronSourceDemandOnlyRewardedVideoAdapter(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            throw new IllegalArgumentException();
        }

        this.instanceId = instanceId;
    }

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> params, final AdListener2<Ad2> callback) {
        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(params);
        adConfig = AdMediationUtils.getAdConfig(params);
        timeout = adConfig.cacheMillis;

        appContext = context.getApplicationContext();
        // The holder gets the params before the checks below, so they are stored even when load
        // fails.
        AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.setParams(params);

        // Both checks below fail with 100001 on the caller's callback directly, leaving the
        // holder's load listener as an earlier load set it.
        if (TextUtils.isEmpty(syncConfig.avatarUrl)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }
        // Each adapter serves exactly its own id; a config for another ad unit is refused instead
        // of loading a different instance.
        if (!this.instanceId.equals(adConfig.adUnitId)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }

        // Set on every load; the listener is static, so the same object is installed each time.
        IronSource.setISDemandOnlyRewardedVideoListener(demandOnlyListener);

        // An available video is reported straight to callback, and the holder is not updated with
        // this callback.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            callback.onAdLoaded(this);
        } else {
            // The holder is filled before loadISDemandOnlyRewardedVideo, so load events for this
            // id find this callback and adapter.
            callbacks.loadListener = callback;
            callbacks.setParams(params);
            callbacks.setAd(this);

            IronSource.loadISDemandOnlyRewardedVideo(instanceId);

            // The pending request is reported as failure 100006 at once. A later
            // onRewardedVideoAdLoadSuccess for this id still reaches the same holder.
            callbacks.onAdFailedToLoad(this, 100006);
        }

    }

    @Override
    public final boolean isReady() {
        // Availability comes from IronSource for this id only; no local state is consulted.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_TIMEOUT.equals(key)) {
            return timeout;
        }
        return null;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        // Clears the holder shared by all users of this id's adapter.
        AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.clear();
    }

    /**
     * One listener object for all ids; every event resolves its holder and adapter by instance id
     * and is dropped when no holder exists.
     */
    private static final ISDemandOnlyRewardedVideoListener demandOnlyListener = new ISDemandOnlyRewardedVideoListener() {
        /**
         * Called after a rewarded video has attempted to load but failed.
         * @param instanceId        instance id
         * @param ironSourceError   reason of the failure
         */
        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdLoadFailed instanceId " + instanceId + ", error = " + ironSourceError);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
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

                // The adapter passed is the registered one for the event's id, not necessarily the
                // one that last called load.
                callbacks.onAdFailedToLoad(instances.get(instanceId), errorCode);
            }
        }

        /**
         * Called after a rewarded video has been loaded.
         * @param instanceId      instance id
         */
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdReady instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.onAdLoaded(instances.get(instanceId));
            }
        }

        /**
         * Called after a rewarded video has attempted to show but failed.
         * @param instanceId       instance id
         * @param ironSourceError  reason of the failure
         */
        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdShowFailed instanceId " + instanceId + ", error = " + ironSourceError);
            }
            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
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
                // Show failures use the retry path, matching show when no video is available.
                callbacks.onAdRetry(instances.get(instanceId), errorCode);
            }
        }

        /**
         * Called when the rewarded video has been opened.
         * @param instanceId      instance id
         */
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdImpression instanceId " + instanceId);
            }
            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyShown(instances.get(instanceId));
            }
        }

        /**
         * Called after a rewarded video has been dismissed.
         * @param instanceId      instance id
         */
        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdClosed instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyClosed(instances.get(instanceId));
            }
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         * @param instanceId       instance id
         */
        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onAdRewarded instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                // A new AdCompleteEvent is built for each reward; no data from IronSource is put
                // into it.
                callbacks.onUserEarnedReward(instances.get(instanceId), new AdCompleteEvent());
            }
        }

        /**
         * Invoked when the user clicks the rewarded video.
         * @param instanceId      instance id
         */
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyRewardedVideoAdapter onRewardedVideoAdClicked");
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyClicked(instances.get(instanceId));
            }
        }

    };

    // One callback holder per instance id, shared by the static listener.
    private AdCallbackHolder<Ad2> getCallbacks() {
        // Created on first use, so destroy or show before any load still have a holder to work
        // with.
        AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
        if (callbacks == null) {
            callbacks = new AdCallbackHolder<Ad2>();
            callbackMap.put(instanceId, callbacks);
        }
        return callbacks;
    }

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        final AdCallbackHolder<Ad2> callbacks = getCallbacks();
        // A null request leaves the holder's ad unit id null.
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        // Started is reported as soon as the show call returns. onRewardedVideoAdOpened calls
        // notifyShown for this id.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
            callbacks.notifyStarted(this);
        } else {
            // With no available video for this id, 100008 goes to the retry path and IronSource is
            // not called.
            callbacks.onAdRetry(this, 100008);
        }
    }

}
