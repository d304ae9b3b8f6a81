/*
 * Wraps one Tapjoy placement as an Ad2, shared by the interstitial and app-open adapters. load
 * stores the config and listener in the callback holder, connects the SDK through TapjoyHelper,
 * then requests content; the placement listener forwards failure, content-ready, show, dismiss,
 * reward and click events into that holder. The placement object is stored only when the request
 * succeeds, and both isReady and show read it, so show expects a load whose request has already
 * succeeded. destroy drops the placement and clears the callbacks.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TapjoyBaseAdapter implements Ad2 {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
  private String placementName;
  private TJPlacement placement;
  private AdConfig2 config;

  /**
   * Answers only the config and placement-name keys, both set by load; before load, or for any
   * other key, it returns null.
   */
  @Override public final Object getExtra(String key) {
    if (StringConstants.KEY_AD_CONFIG.equals(key)) {
      return config;
    } else if (StringConstants.KEY_PLACEMENT_NAME.equals(key)) {
      return placementName;
    }
    return null;
  }

  @Override public final void load(Context context, AdRequest2 request, Map<String, Object> extras,
      AdListener2<Ad2> loadListener) {
    SyncConfig syncConfig = AdMediationUtils.getSyncConfig(extras);
    config = AdMediationUtils.getAdConfig(extras);
    // The placement name reported by getExtra comes from the config's format field, while the
    // Tapjoy placement is looked up by adUnitId.
    placementName = config.format;
    callbacks.loadListener = loadListener;
    callbacks.setParams(extras);
    callbacks.setAd(this);

    // Connect runs before the placement request on every load; TapjoyHelper skips it once a
    // connect has been started.
    TapjoyHelper.connect(context, syncConfig);

    // Start time for the load duration logged in onContentReady.
    final long start = SystemClock.elapsedRealtime();
    Tapjoy.getPlacement(config.adUnitId, new TJPlacementListener() {
      @Override public void onRequestSuccess(TJPlacement placement) {
        logger.debug("onRequestSuccess > {}", placement);
        // Success only stores the placement; the load is reported as done later, from
        // onContentReady.
        TapjoyBaseAdapter.this.placement = placement;
      }

      @Override public void onRequestFailure(TJPlacement placement, TJError error) {
        logger.debug("onRequestFailure > {} {} {}", placement, error.code, error.message);
        callbacks.onAdFailedToLoad(TapjoyBaseAdapter.this, error.code);
      }

      @Override public void onContentReady(TJPlacement placement) {
        logger.debug("onContentReady > {}, useTime:{}ms", placement,
            SystemClock.elapsedRealtime() - start);
        callbacks.onAdLoaded(TapjoyBaseAdapter.this);
      }

      @Override public void onContentShow(TJPlacement placement) {
        logger.debug("onContentShow > {}", placement);
        callbacks.notifyShown(TapjoyBaseAdapter.this);
      }

      @Override public void onContentDismiss(TJPlacement placement) {
        logger.debug("onContentDismiss > {}", placement);
        callbacks.notifyClosed(TapjoyBaseAdapter.this);
      }

      @Override public void onPurchaseRequest(TJPlacement placement,
          TJActionRequest tjActionRequest, String productId) {
        logger.debug("onPurchaseRequest > {}", placement);
      }

      @Override public void onRewardRequest(TJPlacement placement,
          TJActionRequest tjActionRequest, String itemId, int quantity) {
        logger.debug("onRewardRequest > {} {}", placement, quantity);
        // Every reward request becomes one empty AdCompleteEvent. The itemId and quantity are not passed
        // on.
        callbacks.onUserEarnedReward(TapjoyBaseAdapter.this, new AdCompleteEvent());
      }

      @Override public void onClick(TJPlacement placement) {
        logger.debug("onClick > {}", placement);
        callbacks.notifyClicked(TapjoyBaseAdapter.this);
      }
    }).requestContent();
  }

  @Override public final void pause() {
    //no-op
  }

  /**
   * True only after a request has succeeded and Tapjoy reports the content ready; false again
   * after destroy.
   */
  @Override public final boolean isReady() {
    return placement != null && placement.isContentReady();
  }

  /**
   * Presents the ad; pause does nothing. The placement is dereferenced here, so a placement must
   * have arrived from load first.
   */
  @Override public final void show(AdRequest2 scene, AdListener2<Ad2> presentListener) {
    callbacks.setAdUnitId(scene == null ? null : scene.adUnitId);
    callbacks.showListener = presentListener;

    if (!placement.isContentReady()) {
      // Content not ready: the show is reported for retry with code 0 and nothing is displayed.
      callbacks.onAdRetry(this, 0);
      return;
    }

    placement.showContent();
    // This only means show was requested. notifyShown comes later from onContentShow.
    callbacks.notifyStarted(this);
  }

  @Override public final void resume() {
  }

  @Override public final void destroy() {
    placement = null;
    callbacks.clear();
  }
}
