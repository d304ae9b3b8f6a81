/*
 * Keeps one adapter per slot key, created through the synchronized getInstance, and one callback
 * holder per slot in a second static map, so a holder persists across loads of that slot. load
 * configures the SDK, registers the single static reward listener globally and requests an
 * interstitial, storing the fill with its SDK listener removed. The end of a show therefore
 * reaches this code through the reward listener. It finds the holder and adapter by the reward's
 * zone id, reports a successful reward, reports the close and destroys the adapter. show plays the
 * stored ad once and drops the reference.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdColonyRewardedAdapter implements AppOpenAd, ClickTrackable {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    /**
     * Keyed by slot id; getInstance is the only method that adds entries, and no method in this
     * class removes them.
     */
    private static final Map<String, AdColonyRewardedAdapter> instances = new HashMap<String, AdColonyRewardedAdapter>();
    private static final Map<String, AdCallbackHolder<Ad2>> callbacksById = new HashMap<>();
    /**
     * Shared by every instance and registered again on each load. The lookups succeed only when
     * the reward's zone id equals the slot key passed to getInstance.
     */
    private static final AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(final AdColonyReward reward) {
            final String slotId = reward.getZoneID();
            final AdCallbackHolder<Ad2> holder = callbacksById.get(slotId);
            final AdColonyRewardedAdapter adapter = instances.get(slotId);

            if (holder == null || adapter == null) {
                LOG.warn("adapter not found for reward {}", reward);
                return;
            }
            // Reward is sent first when earned, then close. Only after both does destroy reset
            // the slot's shared holder.
            if (reward.success()) {
                holder.onUserEarnedReward(adapter, reward.getRewardAmount(), reward.getRewardName());
            }
            holder.notifyClosed(adapter);
            adapter.destroy();
        }
    };

    private AdColonyInterstitial interstitial;
    private AdConfig2 settings;
    private Long expiry;

    /**
     * A null or empty key returns null before reaching the constructor, which would throw.
     * Otherwise equal keys yield one instance, e.g. two calls with "home" return the same adapter.
     */
    public static synchronized AdColonyRewardedAdapter getInstance(final String key) {
        if (TextUtils.isEmpty(key)) return null;
        AdColonyRewardedAdapter adapter = instances.get(key);
        if (adapter != null) return adapter;
        adapter = new AdColonyRewardedAdapter(key);
        instances.put(key, adapter);
        return adapter;
    }

    private final String slotId;
    private AdColonyRewardedAdapter(final String key) {
        if (TextUtils.isEmpty(key)) throw new IllegalArgumentException();
        this.slotId = key;
    }

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        AdColonyHelper.configure(context, AdMediationUtils.getSyncConfig(extras));
        this.settings = AdMediationUtils.getAdConfig(extras);
        // Returned unchanged by getExtra(KEY_EXPIRY).
        this.expiry = settings.cacheMillis;

        // This is the slot's shared holder, captured by the request listener below. A later load
        // of the same slot overwrites the load listener set here.
        final AdCallbackHolder<Ad2> holder = getCallbacks();
        holder.loadListener = listener;
        holder.setParams(extras);

        AdColony.setRewardListener(rewardListener);

        final long startTime = SystemClock.elapsedRealtime();
        AdColony.requestInterstitial(settings.adUnitId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(final AdColonyInterstitial interstitial) {
                AdColonyRewardedAdapter.this.interstitial = interstitial;
                // With the SDK listener removed, open and close never arrive through the request
                // listener; the reward listener reports the close instead.
                interstitial.setListener(null);

                holder.onAdLoaded(AdColonyRewardedAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                holder.notifyFailed(AdColonyRewardedAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onExpiring(final AdColonyInterstitial interstitial) {
                // Unlike the interstitial adapter, expiry leaves the stored field set; isReady
                // detects expiry through isExpired instead.
                interstitial.setListener(null);
            }
        });
    }

    @Override
    public final boolean isReady() {
        return (this.interstitial != null && !this.interstitial.isExpired());
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return settings;
        } else if (StringConstants.KEY_EXPIRY.equals(name)) {
            return expiry;
        }
        return null;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    // Callback holders are shared per slot, so they outlive a single adapter load.
    private AdCallbackHolder<Ad2> getCallbacks() {
        AdCallbackHolder<Ad2> holder = callbacksById.get(this.slotId);
        if (holder == null) {
            holder = new AdCallbackHolder<Ad2>();
            callbacksById.put(this.slotId, holder);
        }
        return holder;
    }

    @Override
    public final void show(AdRequest2 newRequest, AdListener2<Ad2> listener) {
        final AdCallbackHolder<Ad2> holder = getCallbacks();
        holder.setAdUnitId(newRequest != null ? newRequest.adUnitId : null);
        holder.showListener = listener;

        // A missing or expired ad reports 100008 to the holder, and nothing is shown.
        if (this.interstitial == null || this.interstitial.isExpired()) {
            holder.notifyFailed(this, 100008);
            return;
        }

        this.interstitial.show();
        // Unlike the interstitial adapter, notifyStarted runs after show().
        holder.notifyStarted(this);

        // Clearing the reference makes each fill single-use. isReady turns false, and a second
        // show reports 100008 until a new load fills.
        this.interstitial = null;
    }

    @Override
    public final void destroy() {
        getCallbacks().clear();
        // After a show there is nothing left to destroy, since show already cleared the
        // reference.
        if (this.interstitial != null) this.interstitial.destroy();
        this.interstitial = null;
    }
}
