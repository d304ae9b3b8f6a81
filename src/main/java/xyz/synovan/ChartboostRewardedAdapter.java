/*
 * Adapts Chartboost rewarded videos at one location to the AppOpenAd interface, with one adapter
 * per location string held in a static map. load checks the config, reports success at once when a
 * rewarded video is already cached, and otherwise asks Chartboost to cache one. Listeners and
 * params sit in a static map of callback holders under the same string, so load, show and destroy
 * on any adapter for that location share one holder. Readiness and showing query Chartboost
 * directly, with no local loaded flag.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChartboostRewardedAdapter implements AppOpenAd, ClickTrackable {

    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.LOGGER_NAME);

    /**
     * Entries are added only by the synchronized getInstance and never removed, even by destroy,
     * so each location keeps one adapter for the life of the process.
     */
    private static final Map<String, ChartboostRewardedAdapter> INSTANCES = new HashMap<>();
    private static final Map<String, AdCallbackHolder<Ad2>> CALLBACKS = new HashMap<>();

    private final String location;

    private AdConfig2 settings;
    private Long loadTime;

    /**
     * A null or empty id gives null rather than an exception; any other id is used as the
     * location, and repeated calls with the same id return the first adapter made for it.
     */
    public static synchronized ChartboostRewardedAdapter getInstance(final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        ChartboostRewardedAdapter provider = INSTANCES.get(appId);
        if (provider != null) {
            return provider;
        }
        provider = new ChartboostRewardedAdapter(appId);
        INSTANCES.put(appId, provider);
        return provider;
    }

    private ChartboostRewardedAdapter(final String location) {
        if (TextUtils.isEmpty(location)) {
            throw new IllegalArgumentException();
        }
        this.location = location;
    }

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> options, final AdListener2<Ad2> listener) {
        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(options);
        settings = AdMediationUtils.getAdConfig(options);
        // Save the cache millis
        loadTime = settings.cacheMillis;

        final AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.setParams(options);

        // Code 100001 ends the load in two cases, both before Chartboost is called: the sync
        // config has no contact email, or settings.adUnitId does not equal this location.
        if (TextUtils.isEmpty(syncConfig.contactEmail)) {
            listener.onAdFailedToLoad(this, 100001);
            return;
        }
        if (!location.equals(settings.adUnitId)) {
            listener.onAdFailedToLoad(this, 100001);
            return;
        }

        if (Chartboost.hasRewardedVideo(location)) {
            // Cached: use immediately
            listener.onAdLoaded(this);
            return;
        }

        // Reached only when no video is cached yet; after the cache request the listener, params
        // and ad are stored on the shared holder, which is then given code 100006.
        Chartboost.cacheRewardedVideo(location);

        callbacks.loadListener = listener;
        callbacks.setParams(options);
        callbacks.setAd(this);

        callbacks.notifyFailed(this, 100006);
    }

    /**
     * Depends only on Chartboost's cache for this location, so it may change with no call on this
     * adapter.
     */
    @Override
    public final boolean isReady() {
        return Chartboost.hasRewardedVideo(location);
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

    /**
     * Keyed by location, so every adapter for one location shares this holder, and destroy resets
     * it for all of them.
     */
    AdCallbackHolder<Ad2> getCallbacks() {
        AdCallbackHolder<Ad2> holder = CALLBACKS.get(location);
        if (holder == null) {
            holder = new AdCallbackHolder<>();
            CALLBACKS.put(location, holder);
        }
        return holder;
    }

    @Override
    public final void show(final AdRequest2 request, final AdListener2<Ad2> listener) {
        final AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        // The listener and ad unit id are recorded first; with no cached video onAdRetry receives
        // code 100008 and showRewardedVideo is not called.
        if (!Chartboost.hasRewardedVideo(location)) {
            callbacks.onAdRetry(this, 100008);
            return;
        }

        Chartboost.showRewardedVideo(location);
        // notifyShown follows the show request directly rather than waiting for a Chartboost
        // callback.
        callbacks.notifyShown(this);
    }

    @Override
    public final void pause() {

    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        // Resets the holder that every adapter for this location shares, while the adapter stays
        // registered in INSTANCES.
        final AdCallbackHolder<Ad2> callbacks = getCallbacks();
        callbacks.clear();
    }

}
