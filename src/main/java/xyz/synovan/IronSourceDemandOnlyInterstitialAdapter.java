/*
 * Connects IronSource demand-only interstitials to the mediation layer, with one adapter per
 * instance id held in a static registry. The listener is installed globally through
 * IronSource.setISDemandOnlyInterstitialListener, so one static listener serves all ids. It looks
 * up the holder in callbackMap and the adapter in instances by the id each event carries. load
 * validates the config, installs that listener, and either reports a ready ad at once or asks
 * IronSource to load. show checks readiness for the id and hands off to IronSource; neither map is
 * ever emptied, so an id's adapter and holder live for the process.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IronSourceDemandOnlyInterstitialAdapter implements InterstitialAd2, ClickTrackable {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Keyed by instance id; getInstance fills it, and the static listener reads it to turn an
     * event's id back into its adapter.
     */
    private static final Map<String, IronSourceDemandOnlyInterstitialAdapter> instances = new HashMap<String, IronSourceDemandOnlyInterstitialAdapter>();
    /**
     * Keyed by instance id like instances; getCallbacks creates the entries, and listener events
     * for an id with no entry are dropped.
     */
    private static final Map<String, AdCallbackHolder<Ad2>> callbackMap = new HashMap<String, AdCallbackHolder<Ad2>>();

    /**
     * Synchronized so that concurrent callers with the same id get one adapter, and null or empty
     * ids return null instead of throwing. Example: calling with id a twice returns the same
     * object, and id b creates a second one.
     */
    public static synchronized IronSourceDemandOnlyInterstitialAdapter getInstance(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return null;
        }

        IronSourceDemandOnlyInterstitialAdapter adapter = instances.get(instanceId);
        if (adapter != null) {
            return adapter;
        }

        adapter = new IronSourceDemandOnlyInterstitialAdapter(instanceId);
        instances.put(instanceId, adapter);

        return adapter;
    }

    /**
     * Static, so the latest load from any instance id overwrites it.
     */
    private static Context appContext;
    /**
     * Per instance and refreshed on every load; getExtra returns it, and it stays null until the
     * first load.
     */
    private AdConfig2 adConfig;
    private Long timeout;

    private final String instanceId;

    /**
     * Private so adapters come only from getInstance, which has already rejected empty ids; this
     * check guards construction from inside the class.
     */
    private IronSourceDemandOnlyInterstitialAdapter(String instanceId) {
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
        // The params reach the shared holder before validation, so they are set even when load
        // fails below.
        AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.setParams(params);

        // Both checks report 100001 straight to the caller's callback rather than the holder, so
        // the holder keeps whatever load listener an earlier load set.
        if (TextUtils.isEmpty(syncConfig.avatarUrl)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }
        // The adapter is bound to one id, so a config naming a different ad unit is refused rather
        // than loading another instance.
        if (!this.instanceId.equals(adConfig.adUnitId)) {
            callback.onAdFailedToLoad(this, 100001);
            return;
        }

        // Called on every load; because the listener is static, the same object is installed each
        // time.
        IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener);

        // An ad already cached for this id is reported directly to callback, and the holder's load
        // listener is not changed.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            callback.onAdLoaded(this);
        } else {
            // The listener, params and ad are set before loadISDemandOnlyInterstitial, so an event
            // for this id that follows finds them.
            callbacks.loadListener = callback;
            callbacks.setParams(params);
            callbacks.setAd(this);

            IronSource.loadISDemandOnlyInterstitial(instanceId);

            // The pending request is reported as failure 100006 at once. A later
            // onInterstitialAdReady for this id still reaches the same holder through
            // onAdLoaded.
            callbacks.onAdFailedToLoad(this, 100006);
        }

    }

    @Override
    public final boolean isReady() {
        // Readiness comes only from IronSource for this id; the adapter keeps no local flag.
        return IronSource.isISDemandOnlyInterstitialReady(instanceId);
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
        // The holder is shared by every caller that got this adapter from getInstance, so clearing
        // it affects all of them.
        AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.clear();
    }

    /**
     * Shared by all ids: each event looks up the holder and adapter by the id IronSource passes,
     * and does nothing for ids with no holder.
     */
    private static final ISDemandOnlyInterstitialListener demandOnlyListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            // Called after an interstitial has attempted to load but failed.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onAdLoadFailed instanceId " + instanceId + ", error = " + ironSourceError);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                int errorCode;
                // Every load error, 1035 or any other, ends up as ErrorCodes.NO_FILL.
                switch (ironSourceError.getErrorCode()) {
                    case 1035:
                        errorCode = ErrorCodes.NO_FILL;
                        break;

                    default:
                        errorCode = ErrorCodes.NO_FILL;
                        break;
                }

                // instances.get supplies the adapter for the event's id, so the holder is told
                // which shared adapter failed.
                callbacks.onAdFailedToLoad(instances.get(instanceId), errorCode);
            }
        }

        @Override
        public void onInterstitialAdReady(String instanceId) {
            // Called after the interstitial has been loaded.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onAdReady instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.onAdLoaded(instances.get(instanceId));
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            // Called upon impression.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onAdImpression instanceId " + instanceId);
            }
            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyShown(instances.get(instanceId));
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            // Called after an interstitial has attempted to show but failed.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onAdShowFailed instanceId " + instanceId + ", error = " + ironSourceError);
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
                // Show failures go to onAdRetry rather than to a load failure, the same path show
                // uses when nothing is ready.
                callbacks.onAdRetry(instances.get(instanceId), errorCode);
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            // Called when the interstitial has been dismissed by the user.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onAdClosed instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyClosed(instances.get(instanceId));
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            // Called when the user clicks the interstitial.
            if (logger.isDebugEnabled()) {
                logger.debug("IronSourceDemandOnlyInterstitialAdapter onInterstitialAdClicked instanceId " + instanceId);
            }

            AdCallbackHolder<Ad2> callbacks = callbackMap.get(instanceId);
            if (callbacks != null) {
                callbacks.notifyClicked(instances.get(instanceId));
            }
        }

    };

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        final AdCallbackHolder<Ad2> callbacks = getCallbacks();
        // A null request leaves the holder's ad unit id null.
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        // Started is reported as soon as the show call returns. onInterstitialAdOpened calls
        // notifyShown for this id.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
            callbacks.notifyStarted(this);
        } else {
            // With no ready ad for this id, 100008 goes to the holder's retry path and IronSource
            // is not asked to show.
            callbacks.onAdRetry(this, 100008);
        }
    }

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

}
