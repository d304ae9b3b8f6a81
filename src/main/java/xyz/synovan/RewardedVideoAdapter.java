/*
 * Adapts MoPub rewarded videos to the AppOpenAd interface with one adapter per ad unit key.
 * getInstance caches adapters in a static map, and a second static map keeps one callback holder
 * per key. One static MoPub listener looks up both by the ad unit id of each event and forwards it
 * to the holder, ignoring unknown units. load checks the config's ad unit against the key,
 * initializes the SDK if needed, installs the listener and then either reports an already cached
 * video or starts a load; show plays the video when MoPub has one.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RewardedVideoAdapter implements AppOpenAd, ClickTrackable {

    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.loggerTag);

    /**
     * Keyed by ad unit key and only added to, never removed, so each key keeps one adapter for the
     * life of the process.
     */
    private static final Map<String, RewardedVideoAdapter> adapterInstances = new HashMap<>();
    /**
     * Filled lazily by getCallbacks; destroy clears a holder but leaves it in the map.
     */
    private static final Map<String, AdCallbackHolder<Ad2>> callbackMap = new HashMap<>();
    private static Context appContext;
    /**
     * One timestamp shared by every adapter, so overlapping loads measure from the latest start:
     * unit A loading at 0 ms and B at 500 ms, with A finishing at 1000 ms, reports 500 ms for A.
     */
    private static Long loadStartTime;
    private AdConfig2 adParams;
    private Long rewardTime;
    private static final MoPubRewardedVideoListener rewardListener = new MoPubRewardedVideoListener() {
        private long elapsedSinceLoad() {
            // Before any load has started, the elapsed time is reported as 0.
            return loadStartTime != null ? SystemClock.elapsedRealtime() - loadStartTime : 0;
        }

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            // Each event is matched to its adapter and holder by ad unit id; if either is missing
            // the event is dropped.
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            holder.onAdLoaded(adapterInstance, elapsedSinceLoad());
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            // MoPub's error enum is reported by its ordinal rather than a fixed code.
            holder.onAdFailedToLoad(adapterInstance, errorCode.ordinal(), elapsedSinceLoad());
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            holder.notifyOpened(adapterInstance);
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            // A playback error reaches the show listener as a retry carrying the error ordinal.
            holder.onAdRetry(adapterInstance, errorCode.ordinal());
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            holder.notifyClicked(adapterInstance);
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
            AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
            if (adapterInstance == null || holder == null) {
                return;
            }
            holder.notifyClosed(adapterInstance);
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            // Completion can name several ad units; each known unit gets a completion event, and
            // the MoPub reward itself is not forwarded.
            for (String adUnitId : adUnitIds) {
                RewardedVideoAdapter adapterInstance = adapterInstances.get(adUnitId);
                AdCallbackHolder<Ad2> holder = callbackMap.get(adUnitId);
                if (adapterInstance != null && holder != null) {
                    holder.onUserEarnedReward(adapterInstance, new AdCompleteEvent());
                }
            }
        }
    };
    private final String adUnitKey;

    /**
     * Synchronized on the class so concurrent callers for one key share a single adapter; a null
     * or empty key returns null instead of throwing.
     */
    public static synchronized RewardedVideoAdapter getInstance(String appKey) {
        if (TextUtils.isEmpty(appKey)) return null;

        RewardedVideoAdapter instance = adapterInstances.get(appKey);
        if (instance != null) {
            return instance;
        }

        instance = new RewardedVideoAdapter(appKey);

        adapterInstances.put(appKey, instance);

        return instance;
    }

    private RewardedVideoAdapter(String appKey) {
        // Reached only through getInstance, which has already returned null for empty keys.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException();
        }

        adUnitKey = appKey;
    }

    @Override
    public void load(Context context, AdRequest2 request, Map<String, Object> mediationExtras, final AdListener2<Ad2> adCallback) {
        adParams = AdMediationUtils.getAdConfig(mediationExtras);
        rewardTime = adParams.cacheMillis;

        // Fetched or created before the ad unit check, so even a rejected load records the extras
        // on the holder.
        AdCallbackHolder<Ad2> adHolder = getCallbacks();

        adHolder.setParams(mediationExtras);

        // The config must name this adapter's own key; otherwise the caller's listener gets
        // failure 100001 directly and the holder's load listener stays as it was.
        if (!adUnitKey.equals(adParams.adUnitId)) {
            adCallback.onAdFailedToLoad(this, 100001);
            return;
        }

        final String appid = adUnitKey;

        // The SDK is initialized at most once, with this key in its configuration; the load
        // continues without waiting for the init callback.
        if (!MoPub.isSdkInitialized()) {
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appid).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitCallback());
        }

        appContext = context.getApplicationContext();

        // Every load installs the same static listener, which serves all adapters.
        MoPubRewardedVideos.setRewardedVideoListener(rewardListener);

        // A video already cached for this key is reported at once to the caller's listener, with
        // no timing and without becoming the holder's load listener.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitKey)) {
            adCallback.onAdLoaded(this);
            return;
        }

        adHolder.loadListener = adCallback;

        adHolder.setParams(mediationExtras);
        adHolder.setAd(this);

        // Stamped just before the request so the load callbacks measure the MoPub load time.
        loadStartTime = SystemClock.elapsedRealtime();

        MoPubRewardedVideos.loadRewardedVideo(adUnitKey);
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of MoPub on each call rather than kept in a field.
        return MoPubRewardedVideos.hasRewardedVideo(adUnitKey);
    }

    @Override
    public Object getExtra(String key) {
        if (StringConstants.extraKeyConfig.equals(key)) {
            return adParams;
        }
        if (StringConstants.extraKeyCacheMillis.equals(key)) {
            return rewardTime;
        }
        return null;
    }

    private AdCallbackHolder<Ad2> getCallbacks() {
        // Returns the holder for this adapter's key, creating and storing one on first use.
        AdCallbackHolder<Ad2> callbacks = callbackMap.get(adUnitKey);
        if (callbacks == null) {
            callbacks = new AdCallbackHolder<>();
            callbackMap.put(adUnitKey, callbacks);
        }
        return callbacks;
    }

    @Override
    public void show(AdRequest2 adRequest, AdListener2<Ad2> adCallback) {
        AdCallbackHolder<Ad2> adHolder = getCallbacks();

        adHolder.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);

        adHolder.showListener = adCallback;

        // No cached video: the show listener gets retry code 100008.
        if (!MoPubRewardedVideos.hasRewardedVideo(adUnitKey)) {
            adHolder.onAdRetry(this, 100008);
        } else {
            MoPubRewardedVideos.showRewardedVideo(adUnitKey);
            // notifyShown fires as soon as showRewardedVideo returns; playback start arrives
            // separately as an impression.
            adHolder.notifyShown(this);
        }
    }

    @Override
    public void destroy() {
        AdCallbackHolder<Ad2> adHolder = getCallbacks();
        // Only the listeners are cleared; the adapter stays in the static map and any video MoPub
        // holds is untouched, so getInstance later returns this same object.
        adHolder.clear();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
