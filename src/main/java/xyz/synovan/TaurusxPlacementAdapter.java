/*
 * Serves TaurusX interstitials through TaurusXAdLoader, with one shared adapter per placement id
 * kept in a static map. getInstance returns the existing adapter for a key or creates it, so all
 * requests for a format share its callbacks. load checks the config's adUnitId against the
 * placement id, attaches an SDK listener if none is held, and either reports loaded or starts a
 * load and reports failure. isReady and show ask TaurusXAdLoader by placement id.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAdLoader;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaurusxPlacementAdapter implements InterstitialAd2, ClickTrackable {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  /**
   * Keyed by placement id; entries are only ever added, so an adapter stays here after destroy and
   * is reused by the next getInstance.
   */
  private static final Map<String, TaurusxPlacementAdapter> instances = new HashMap<>();
  /**
   * Static: holds the application context from the latest load of any instance, and is used by
   * every instance's show.
   */
  private static Context appContext;
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private final String placementId;
  private InterstitialAd interstitialAd;
  private Long priority;
  private AdConfig2 config;

  private TaurusxPlacementAdapter(String key) {
    // getInstance already rejects empty keys, so this throw only guards construction by other
    // paths.
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException();
    }
    placementId = key;
  }

  /**
   * Synchronized so two threads asking for the same new key get one adapter; an empty or null key
   * returns null rather than throwing.
   */
  public static synchronized TaurusxPlacementAdapter getInstance(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    TaurusxPlacementAdapter slot = instances.get(key);
    if (slot != null) {
      return slot;
    }
    instances.put(key, slot = new TaurusxPlacementAdapter(key));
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
    priority = config.cacheMillis;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    // A config whose adUnitId differs from this adapter's placement id fails at once with code
    // 100001, reported straight to loadListener.
    if (!placementId.equals(config.adUnitId)) {
      loadListener.onAdFailedToLoad(this, 100001);
      return;
    }

    // The listener is attached once per instance. After destroy clears the field, the next load
    // attaches a new one.
    if (interstitialAd == null) {
      interstitialAd = TaurusXAdLoader.getInterstitial(context, placementId);
      interstitialAd.setAdListener(new AdListener() {
        @Override public void onAdLoaded() {//广告加载成功。
          callbacks.onAdLoaded(TaurusxPlacementAdapter.this);
        }

        @Override public void onAdFailedToLoad(AdError error) {//广告加载失败。
          callbacks.onAdFailedToLoad(TaurusxPlacementAdapter.this, error.getCode());
        }

        @Override public void onAdShown() {//广告展示成功。
          callbacks.notifyShown(TaurusxPlacementAdapter.this);
        }

        @Override public void onAdClicked() {//广告点击。
          callbacks.notifyClicked(TaurusxPlacementAdapter.this);
        }

        @Override public void onAdClosed() {//广告关闭。
          callbacks.notifyClosed(TaurusxPlacementAdapter.this);
        }
      });
    }
    // Not ready yet: start loading and report this attempt as failed.
    if (!TaurusXAdLoader.isInterstitialReady(placementId)) {
      TaurusXAdLoader.loadInterstitial(context, placementId);
      // Code 100006 goes through the callback holder, while the ready case below calls
      // loadListener directly.
      callbacks.onAdFailedToLoad(this, 100006);
    } else {
      loadListener.onAdLoaded(this);
    }
  }

  @Override public final void pause() {
    //no-op
  }

  /**
   * Asks the SDK by placement id, so it can be true even before this adapter's own load has run.
   */
  @Override public final boolean isReady() {
    return TaurusXAdLoader.isInterstitialReady(placementId);
  }

  @Override public final void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    if (!TaurusXAdLoader.isInterstitialReady(placementId)) {
      callbacks.onAdRetry(this, 100008);
      return;
    }
    // appContext is the static one from the latest load of any adapter; before any load it is null
    // when passed to AdManager.getInstance.
    Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
    if (activity == null) {
      TaurusXAdLoader.showInterstitial(placementId);
    } else {
      TaurusXAdLoader.showInterstitial(activity, placementId);
    }
    callbacks.notifyStarted(this);
  }

  @Override public final void resume() {
  }

  @Override public final void destroy() {
    // The SDK ad is destroyed by placement id, while the adapter stays in the instances map.
    TaurusXAdLoader.destroyAd(placementId);
    interstitialAd = null;
    callbacks.clear();
  }
}
