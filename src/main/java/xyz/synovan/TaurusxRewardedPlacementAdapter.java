/*
 * Adapts one TaurusX rewarded video placement to the mediation layer's ad interface, with one
 * adapter per placement id in a static map. load stores config, priority and listeners in the
 * callback holder and rejects a config for another ad unit. It attaches an SDK listener that
 * forwards events to the holder, then reports loaded or starts an SDK load. show re-checks
 * readiness and presents on the current activity if there is one. destroy drops the SDK ad so that
 * a later load rebuilds it.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAdLoader;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded twin of TaurusxPlacementAdapter: one shared adapter per placement id, whose ad's
 * ready state is held by TaurusXAdLoader under that id.
 */
public final class TaurusxRewardedPlacementAdapter implements AppOpenAd, ClickTrackable {
  /**
   * Keyed by placement id; destroy never removes an entry, so a key keeps the same adapter for the
   * life of the process.
   */
  private static final Map<String, TaurusxRewardedPlacementAdapter> instances = new HashMap<>();
  /**
   * Static and set by every load; show reads it to find the current activity, so it is still null
   * if show runs before any load.
   */
  private static Context appContext;
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private final String placementId;
  private RewardedVideoAd rewardedAd;
  private Long priority;
  private AdConfig2 config;

  private TaurusxRewardedPlacementAdapter(String key) {
    placementId = key;
  }

  /**
   * Null for an empty key; otherwise the one adapter of that placement id.
   */
  public static synchronized TaurusxRewardedPlacementAdapter getInstance(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    TaurusxRewardedPlacementAdapter slot = instances.get(key);
    if (slot == null) {
      instances.put(key, slot = new TaurusxRewardedPlacementAdapter(key));
    }
    return slot;
  }

  @Override public final Object getExtra(String key) {
    if (StringConstants.KEY_AD_CONFIG.equals(key)) {
      return config;
    } else if (StringConstants.KEY_PRIORITY.equals(key)) {
      return priority;
    }
    return null;
  }

  @Override public final void load(Context context, AdRequest2 request, Map<String, Object> extras,
      AdListener2<Ad2> loadListener) {
    appContext = context.getApplicationContext();
    config = AdMediationUtils.getAdConfig(extras);
    // The cache duration doubles as the priority that getExtra returns under KEY_PRIORITY.
    priority = config.cacheMillis;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    // A config for another ad unit fails with 100001 before any SDK object is made, though the
    // listeners above are already stored.
    if (!placementId.equals(config.adUnitId)) {
      loadListener.onAdFailedToLoad(this, 100001);
      return;
    }

    // The ad and its listener are built only on the first load after creation or destroy; later
    // loads reuse them.
    if (rewardedAd == null) {
      rewardedAd = TaurusXAdLoader.getRewardedVideo(context, placementId);
      rewardedAd.setAdListener(new RewardedVideoAdListener() {
        @Override public void onAdLoaded() {
          callbacks.onAdLoaded(TaurusxRewardedPlacementAdapter.this);
        }

        @Override public void onAdFailedToLoad(AdError error) {
          callbacks.onAdFailedToLoad(TaurusxRewardedPlacementAdapter.this, error.getCode());
        }

        @Override public void onAdShown() {
          callbacks.notifyShown(TaurusxRewardedPlacementAdapter.this);
        }

        @Override public void onAdClicked() {
          callbacks.notifyClicked(TaurusxRewardedPlacementAdapter.this);
        }

        @Override public void onAdClosed() {
          callbacks.notifyClosed(TaurusxRewardedPlacementAdapter.this);
        }

        @Override public void onVideoStarted() {
        }

        @Override public void onVideoCompleted() {
        }

        // Only the reward reaches the holder, as a completion event; video start, video completion
        // and reward failure are dropped.
        @Override public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
          callbacks.onUserEarnedReward(TaurusxRewardedPlacementAdapter.this, new AdCompleteEvent());
        }

        @Override public void onRewardFailed() {
        }
      });
    }
    // Not ready yet: start loading and report this attempt as failed, as the interstitial does.
    if (!TaurusXAdLoader.isRewardedVideoReady(placementId)) {
      TaurusXAdLoader.loadRewardedVideo(context, placementId);
      callbacks.onAdFailedToLoad(this, 100006);
    } else {
      // A ready ad reports straight to the caller's listener rather than through the holder.
      loadListener.onAdLoaded(this);
    }
  }

  @Override public final void pause() {
  }

  @Override public final boolean isReady() {
    return TaurusXAdLoader.isRewardedVideoReady(placementId);
  }

  @Override public final void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    // Readiness is read from the SDK again rather than from load's result; an unready placement
    // reports a retry with 100008 and skips notifyStarted.
    if (!TaurusXAdLoader.isRewardedVideoReady(placementId)) {
      callbacks.onAdRetry(this, 100008);
      return;
    }
    Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
    if (activity == null) {
      TaurusXAdLoader.showRewardedVideo(placementId);
    } else {
      TaurusXAdLoader.showRewardedVideo(activity, placementId);
    }
    // Fires right after the show call, ahead of the SDK's own onAdShown, which reaches
    // notifyShown.
    callbacks.notifyStarted(this);
  }

  @Override public final void resume() {
  }

  @Override public final void destroy() {
    TaurusXAdLoader.destroyAd(placementId);
    // Clearing the ad makes the next load create a fresh ad and listener.
    rewardedAd = null;
    callbacks.clear();
  }
}
