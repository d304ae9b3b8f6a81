/*
 * Wraps a TaurusX RewardedVideoAd, built anew on each load, as an AppOpenAd. load destroys the
 * previous ad, builds one for the config's adUnitId, maps its load, show, click, close and reward
 * events into the callback holder and starts loading. show plays it on the current activity when
 * one exists, and reports a retry when the ad is missing or not ready.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.listener.AdError;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaurusxRewardedAdapter implements AppOpenAd {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private com.taurusx.ads.core.api.ad.RewardedVideoAd rewardedAd;
  private Context appContext;
  /**
   * Holds config.cacheMillis, returned by getExtra for the priority key.
   */
  private Long priority;
  private AdConfig2 config;

  @Override public Object getExtra(String key) {
    if (StringConstants.KEY_AD_CONFIG.equals(key)) {
      return config;
    } else if (StringConstants.KEY_PRIORITY.equals(key)) {
      return priority;
    }
    return null;
  }

  @Override public void load(Context context, AdRequest2 request, Map<String, Object> extras,
      AdListener2<Ad2> loadListener) {
    // The previous ad is released before anything else, so each adapter holds at most one SDK
    // rewarded ad.
    if (this.rewardedAd != null) {
      this.rewardedAd.destroy();
      this.rewardedAd = null;
    }
    appContext = context.getApplicationContext();
    config = AdMediationUtils.getAdConfig(extras);
    priority = config.cacheMillis;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    String adId = config.adUnitId;
    com.taurusx.ads.core.api.ad.RewardedVideoAd rewardedAd =
        new com.taurusx.ads.core.api.ad.RewardedVideoAd(context);
    rewardedAd.setAdUnitId(adId);
    rewardedAd.setMuted(config.testMode);
    rewardedAd.setAdListener(new com.taurusx.ads.core.api.listener.RewardedVideoAdListener() {
      @Override public void onAdLoaded() {//广告加载成功。
        callbacks.onAdLoaded(TaurusxRewardedAdapter.this);
      }

      @Override public void onAdFailedToLoad(AdError error) {//广告加载失败。
        callbacks.onAdFailedToLoad(TaurusxRewardedAdapter.this, error.getCode());
      }

      @Override public void onAdShown() {//广告展示成功。
        callbacks.notifyShown(TaurusxRewardedAdapter.this);
      }

      @Override public void onAdClicked() {//广告点击。
        callbacks.notifyClicked(TaurusxRewardedAdapter.this);
      }

      @Override public void onAdClosed() {//广告关闭。
        callbacks.notifyClosed(TaurusxRewardedAdapter.this);
      }

      // Video start, video completion and reward failure produce no callback.
      @Override public void onVideoStarted() {
      }

      @Override public void onVideoCompleted() {
      }

      @Override public void onRewarded(com.taurusx.ads.core.api.ad.RewardedVideoAd.RewardItem rewardItem) {
        // Each onRewarded becomes one empty AdCompleteEvent. The rewardItem contents are not passed on.
        callbacks.onUserEarnedReward(TaurusxRewardedAdapter.this, new AdCompleteEvent());
      }

      @Override public void onRewardFailed() {
      }
    });
    logger.debug("TaurusxMediationRewardedVideoAd loadAd adId:" + adId);
    rewardedAd.loadAd();
    // Assigned after loadAd is called; isReady and show read this field.
    this.rewardedAd = rewardedAd;
  }

  @Override public void pause() {
    //no-op
  }

  @Override public boolean isReady() {
    return rewardedAd != null && rewardedAd.isReady();
  }

  @Override public void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    if (rewardedAd != null && rewardedAd.isReady()) {
      // Activity lookup uses the application context saved by load; without a current activity the
      // activity-less show is used.
      Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
      if (activity != null) {
        rewardedAd.show(activity);
      } else {
        rewardedAd.show();
      }
      // notifyStarted marks only the show request; notifyShown comes later from onAdShown.
      callbacks.notifyStarted(this);
    } else {
      // Missing or not-ready ad: the show is reported for retry with code 100008 and nothing
      // plays.
      callbacks.onAdRetry(this, 100008);
    }
  }

  @Override public void resume() {
  }

  @Override public void destroy() {
    if (rewardedAd != null) {
      rewardedAd.destroy();
    }
    // Nulling the field makes isReady false and show report a retry until the next load.
    rewardedAd = null;
    callbacks.clear();
  }
}
