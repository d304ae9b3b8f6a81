/*
 * Wraps a TaurusX InterstitialAd that is rebuilt on each load. load destroys any earlier ad,
 * builds a new one for the config's adUnitId, forwards its load, show, click and close events to
 * the callback holder and starts loading. show displays it on the current activity when there is
 * one, and reports a retry when the ad is missing or not ready.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaurusxInterstitialAdapter implements InterstitialAd2 {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private com.taurusx.ads.core.api.ad.InterstitialAd interstitialAd;
  private Context appContext;
  /**
   * Holds config.cacheMillis, returned by getExtra for the priority key.
   */
  private Long priority;
  private String channel;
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
    appContext = context.getApplicationContext();
    config = AdMediationUtils.getAdConfig(extras);
    priority = config.cacheMillis;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    String adId = config.adUnitId;
    // The channel comes from config.url; an empty value or the literal string null falls back to
    // DEFAULT_CHANNEL.
    channel = config.url;
    if (TextUtils.isEmpty(channel) || "null".equalsIgnoreCase(channel)) {
      channel = StringConstants.DEFAULT_CHANNEL;
    }

    // Reloading destroys the ad from the previous load before building a new one, so each adapter
    // holds at most one SDK interstitial.
    if (this.interstitialAd != null) {
      this.interstitialAd.destroy();
      this.interstitialAd = null;
    }

    com.taurusx.ads.core.api.ad.InterstitialAd interstitialAd =
        new com.taurusx.ads.core.api.ad.InterstitialAd(context);
    interstitialAd.setAdUnitId(adId);
    interstitialAd.setMuted(config.testMode);

    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {//广告加载成功。
        callbacks.onAdLoaded(TaurusxInterstitialAdapter.this);
      }

      @Override public void onAdFailedToLoad(AdError error) {//广告加载失败。
        callbacks.onAdFailedToLoad(TaurusxInterstitialAdapter.this, error.getCode());
      }

      @Override public void onAdShown() {//广告展示成功。
        callbacks.notifyShown(TaurusxInterstitialAdapter.this);
      }

      @Override public void onAdClicked() {//广告点击。
        callbacks.notifyClicked(TaurusxInterstitialAdapter.this);
      }

      @Override public void onAdClosed() {//广告关闭。
        callbacks.notifyClosed(TaurusxInterstitialAdapter.this);
      }
    });
    logger.debug("TaurusxMediationInterstitial loadAd adId:" + adId);
    interstitialAd.loadAd();
    // Assigned after loadAd is called; isReady and show read this field.
    this.interstitialAd = interstitialAd;
  }

  @Override public void pause() {
    //no-op
  }

  @Override public boolean isReady() {
    return interstitialAd != null && interstitialAd.isReady();
  }

  @Override public void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    if (interstitialAd != null && interstitialAd.isReady()) {
      // Uses the application context saved by load; with no current activity the SDK's
      // activity-less show is called.
      Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
      if (activity != null) {
        interstitialAd.show(activity);
      } else {
        interstitialAd.show();
      }
      // notifyStarted marks only the show request; notifyShown follows from onAdShown.
      callbacks.notifyStarted(this);
    } else {
      // Missing or not-ready ad: the show is reported for retry with code 100008.
      callbacks.onAdRetry(this, 100008);
    }
  }

  @Override public void resume() {
  }

  @Override public void destroy() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    // Nulling the field makes isReady false until the next load.
    interstitialAd = null;
    callbacks.clear();
  }
}
