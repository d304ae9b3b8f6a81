/*
 * load reads the config and sync payload from the extras, sizes the banner by screen orientation
 * plus a parsed express size, and forwards SDK load, show, click and close events to the callback
 * holder. show needs the view created by load, registers it with
 * AdMediationUtils.attachDetachListener and then adds it to the container. destroy releases the
 * SDK ad and clears the callbacks, so isReady is false until the next load.
 */
package xyz.synovan;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.utils.ScreenUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Banner adapter backed by a TaurusX MixViewAd. The ad view is attached to the scene's container
 * in show.
 */
public final class TaurusxBannerAdapter implements RewardedAd {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private String placementName;
  private MixViewAd bannerAd;
  private boolean showOnLoad = false;
  private AdConfig2 config;

  @Override public Object getExtra(String key) {
    if (StringConstants.KEY_AD_CONFIG.equals(key)) {
      return config;
    } else if (StringConstants.KEY_PLACEMENT_NAME.equals(key)) {
      return placementName;
    }
    return null;
  }

  @Override public void load(Context context, AdRequest2 request, Map<String, Object> extras,
      AdListener2<Ad2> loadListener) {
    SyncPayload payload = AdMediationUtils.getSyncPayload(extras);
    config = AdMediationUtils.getAdConfig(extras);
    // Kept for show, where it decides auto-show when the scene carries no consent value.
    showOnLoad = payload.visible;
    placementName = config.format;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    String adId = config.adUnitId;
    // The placement string from the extras is parsed into the Point used below as the express ad
    // size.
    String adSizeS = AdMediationUtils.getPlacement(extras);
    Point adSize = AdMediationUtils.parseSizePoint(adSizeS);

    MixViewAd bannerAd = new MixViewAd(context);
    bannerAd.setAdUnitId(adId);
    // Portrait screens get the taller 320x100 banner size, landscape screens the 320x50 size.
    if (ScreenUtil.isScreenPortrait(context)) {
      bannerAd.setBannerAdSize(BannerAdSize.BANNER_320_100);
    } else {
      bannerAd.setBannerAdSize(BannerAdSize.BANNER_320_50);
    }
    bannerAd.setExpressAdSize(new AdSize(adSize.x, adSize.y));

    bannerAd.setMuted(config.testMode);
    bannerAd.setNativeAdLayout(NativeAdLayout.getLargeLayout1().setInteractiveArea(InteractiveArea.All()));
    bannerAd.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {//广告加载成功。
        callbacks.onAdLoaded(TaurusxBannerAdapter.this);
      }

      @Override public void onAdFailedToLoad(AdError error) {//广告加载失败。
        callbacks.onAdFailedToLoad(TaurusxBannerAdapter.this, error.getCode());
      }

      @Override public void onAdShown() {//广告展示成功。
        callbacks.notifyShown(TaurusxBannerAdapter.this);
      }

      @Override public void onAdClicked() {//广告点击。
        callbacks.notifyClicked(TaurusxBannerAdapter.this);
      }

      @Override public void onAdClosed() {//广告关闭。
        callbacks.notifyClosed(TaurusxBannerAdapter.this);
      }
    });
    logger.debug("TaurusxMediationBanner loadAd adId:" + adId + " adSize:" + adSize);
    bannerAd.loadAd();
    this.bannerAd = bannerAd;
  }

  @Override public void pause() {
    //no-op
  }

  @Override public boolean isReady() {
    return bannerAd != null && bannerAd.isReady();
  }

  @Override public void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    ViewGroup container = scene.getActiveContainer();
    // Without a container show returns at once, before even storing the show listener.
    if (container == null) {
      return;
    }
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    View adView = bannerAd.getAdView();

    // In test mode the container is forced visible before the ad view is placed.
    if (scene.testMode) {
      container.setVisibility(View.VISIBLE);
    }
    if (scene.personalized) {
      ViewUtils.clearSiblings(container, adView);
    }

    // Already in this container: return early so the view is not added twice and the detach
    // listener is not registered again.
    if (adView.getParent() == container) {
      return;
    }

    // The scene's consent value, when set, overrides showOnLoad from load; for example consent
    // false turns auto-show off even if the payload was visible.
    boolean comingAutoShow = scene.consent != null ? scene.consent : showOnLoad;
    AdMediationUtils.attachDetachListener(logger, Ad2.mainHandler, adView, this, callbacks,
        comingAutoShow, null);

    // Detach from any previous parent first, since a view can have only one parent and addView
    // would otherwise throw.
    ViewUtils.detachFromParent(adView);
    container.addView(adView);
  }

  @Override public void resume() {
  }

  @Override public void destroy() {
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    bannerAd = null;
    callbacks.clear();
  }
}
