/*
 * Adapts a Mintegral interstitial video handler to the InterstitialAd2 contract. load derives unit
 * and placement ids from the configured ad unit id and builds a handler. That handler gets a
 * listener that turns SDK events into callbackHolder notifications; load then starts it and keeps
 * it in interstitialHandler. isReady and show go through that handler, and destroy drops it and
 * clears the holder.
 */
package xyz.synovan;

import android.content.Context;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MintegralInterstitialAd implements InterstitialAd2 {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private final AdCallbackHolder<Ad2> callbackHolder = new AdCallbackHolder<Ad2>();

    /**
     * Assigned at the end of load, right after the SDK load starts, so it is non-null while
     * loading may still be under way; readiness comes from the handler itself.
     */
    private MTGInterstitialVideoHandler interstitialHandler;
    private AdConfig2 adConfig;
    private Long configId;

    private Context appContext;

    @Override
    public final void load(Context context, AdRequest2 adRequest, Map<String, Object> configMap,
                           AdListener2<Ad2> listener) {
        this.appContext = context.getApplicationContext();
        this.adConfig = AdMediationUtils.getAdConfig(configMap);
        this.configId = adConfig.cacheMillis;

        this.callbackHolder.loadListener = listener;
        this.callbackHolder.setParams(configMap);
        this.callbackHolder.setAd(this);

        String adUnitId = this.adConfig.adUnitId;
        // The ad unit id has the form unit_placement: "111_222" gives unit "111" and placement
        // "222", "a_b_c" gives "a" and "c" and drops the middle part, and "333" gives a null unit
        // with placement "333". A null id leaves both null.
        String[] adUnitIdArr = adUnitId != null ? adUnitId.split("_") : null;
        String unitId = (adUnitIdArr != null && adUnitIdArr.length >= 2) ? adUnitIdArr[0] : null;
        String placementId = (adUnitIdArr != null && adUnitIdArr.length > 0) ? adUnitIdArr[adUnitIdArr.length - 1] : null;

        MTGInterstitialVideoHandler interstitialHandler = new MTGInterstitialVideoHandler(context, unitId, placementId);
        interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
                logger.debug("MintegralMediationInterstitial onLoadSuccess:" + s);
            }

            // Only the video load success counts as loaded; onLoadSuccess above is only logged.
            @Override
            public void onVideoLoadSuccess(String s) {
                logger.debug("MintegralMediationInterstitial onVideoLoadSuccess:" + s);
                callbackHolder.onAdLoaded(MintegralInterstitialAd.this);
            }

            // Each video load failure is reported as NO_FILL; the SDK's message is only logged.
            @Override
            public void onVideoLoadFail(String s) {
                logger.debug("MintegralMediationInterstitial onVideoLoadFail:" + s);
                callbackHolder.onAdFailedToLoad(MintegralInterstitialAd.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onAdShow() {
                logger.debug("MintegralMediationInterstitial onAdShow");
                callbackHolder.notifyShown(MintegralInterstitialAd.this);
            }

            // The boolean argument is not read, so each close is reported the same way.
            @Override
            public void onAdClose(boolean b) {
                logger.debug("MintegralMediationInterstitial onAdClose");
                callbackHolder.notifyClosed(MintegralInterstitialAd.this);
            }

            // A failure during show is reported as retry code 100008, the same code show uses when
            // there is no handler.
            @Override
            public void onShowFail(String s) {
                logger.debug("MintegralMediationInterstitial onShowFail:" + s);
                callbackHolder.onAdRetry(MintegralInterstitialAd.this, 100008);
            }

            @Override
            public void onVideoAdClicked(String s) {
                logger.debug("MintegralMediationInterstitial onVideoAdClicked");
                callbackHolder.notifyClicked(MintegralInterstitialAd.this);
            }

            @Override
            public void onVideoComplete(String s) {
                logger.debug("MintegralMediationInterstitial onVideoComplete");
            }

            @Override
            public void onEndcardShow(String s) {
                logger.debug("MintegralMediationInterstitial onEndcardShow");
            }
        });
        // The listener is set before load() starts, so no load result can arrive unobserved.
        interstitialHandler.load();
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public final boolean isReady() {
        // Defers to the handler, so it stays false until the SDK finishes loading even though the
        // handler already exists.
        return this.interstitialHandler != null && this.interstitialHandler.isReady();
    }

    @Override
    public final Object getExtra(String object) {
        if (StringConstants.KEY_AD_CONFIG.equals(object)) {
            return adConfig;
        }
        else if (StringConstants.KEY_CACHE_MILLIS.equals(object)) {
            return configId;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 request, final AdListener2<Ad2> listener) {
        this.callbackHolder.setAdUnitId(request != null ? request.adUnitId : null);
        this.callbackHolder.showListener = listener;

        // Fails with 100008 only when load was never called or destroy has run.
        if (this.interstitialHandler == null) {
            this.callbackHolder.onAdRetry(this, 100008);
            // 未准备接好
            return;
        }
        // 显示
        this.interstitialHandler.show();
        // show does not check isReady first, so an SDK-side failure reaches the caller only
        // through onShowFail, while notifyStarted is sent as soon as the call returns.
        this.callbackHolder.notifyStarted(this);
    }

    @Override
    public final void destroy() {
        this.interstitialHandler = null;
        // Dropping the handler makes isReady false and sends later show calls to the 100008
        // path.
        this.callbackHolder.clear();
    }

    @Override
    public final void pause() {
        // not needed
    }

    @Override
    public final void resume() {
        // not needed
    }
}
