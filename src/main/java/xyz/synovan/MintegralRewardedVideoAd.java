/*
 * Adapts a Mintegral reward video handler to the AppOpenAd contract. load splits the configured ad
 * unit id into unit and placement ids and builds a handler. That handler gets a listener that maps
 * SDK events onto callbackHolder; load then starts it and keeps it in rewardVideoHandler. isReady
 * and show go through that handler, the reward is reported when a close says the video completed,
 * and destroy drops the handler and clears the holder.
 */
package xyz.synovan;

import android.content.Context;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MintegralRewardedVideoAd implements AppOpenAd {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private final AdCallbackHolder<Ad2> callbackHolder = new AdCallbackHolder<Ad2>();

    /**
     * Assigned right after the SDK load starts, so being non-null does not mean loaded; isReady
     * asks the handler.
     */
    private MTGRewardVideoHandler rewardVideoHandler;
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
        // Splits on "_": "111_222" gives unit "111" and placement "222", "a_b_c" gives "a" and
        // "c", and "333" gives a null unit with placement "333"; a null id leaves both null.
        String[] adUnitIdArr = adUnitId != null ? adUnitId.split("_") : null;
        String unitId = (adUnitIdArr != null && adUnitIdArr.length >= 2) ? adUnitIdArr[0] : null;
        String placementId = (adUnitIdArr != null && adUnitIdArr.length > 0) ? adUnitIdArr[adUnitIdArr.length - 1] : null;

        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(context, unitId, placementId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onLoadSuccess:" + s);
            }

            // Only the video load success reports a loaded ad; onLoadSuccess above is only logged.
            @Override
            public void onVideoLoadSuccess(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onVideoLoadSuccess:" + s);
                callbackHolder.onAdLoaded(MintegralRewardedVideoAd.this);
            }

            // Each video load failure becomes NO_FILL; the SDK's message is only logged.
            @Override
            public void onVideoLoadFail(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onVideoLoadFail:" + s);
                callbackHolder.onAdFailedToLoad(MintegralRewardedVideoAd.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onAdShow() {
                logger.debug("MintegralMediationRewardedVideoAd onAdShow");
                callbackHolder.notifyShown(MintegralRewardedVideoAd.this);
            }

            // With b false the close is still reported, only without a reward; the other two
            // arguments are not used.
            @Override
            public void onAdClose(boolean b, String s, float v) {
                logger.debug("MintegralMediationRewardedVideoAd onAdClose completed:" + b);
                // The reward is given for a video watched to the end, before closed.
                if (b) {
                    callbackHolder.onUserEarnedReward(MintegralRewardedVideoAd.this, new AdCompleteEvent());
                }
                callbackHolder.notifyClosed(MintegralRewardedVideoAd.this);
            }

            // A failure during show becomes retry code 100008, the same code show uses when there
            // is no handler.
            @Override
            public void onShowFail(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onShowFail:" + s);
                callbackHolder.onAdRetry(MintegralRewardedVideoAd.this, 100008);
            }

            @Override
            public void onVideoAdClicked(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onVideoAdClicked");
                callbackHolder.notifyClicked(MintegralRewardedVideoAd.this);
            }

            @Override
            public void onVideoComplete(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onVideoComplete");
            }

            @Override
            public void onEndcardShow(String s) {
                logger.debug("MintegralMediationRewardedVideoAd onEndcardShow");
            }
        });
        // The listener is set before load() starts, so load results cannot arrive before it is in
        // place.
        rewardVideoHandler.load();
        this.rewardVideoHandler = rewardVideoHandler;
    }

    @Override
    public final boolean isReady() {
        // False until the SDK finishes loading, even while a handler exists.
        return this.rewardVideoHandler != null && this.rewardVideoHandler.isReady();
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
        if (this.rewardVideoHandler == null) {
            this.callbackHolder.onAdRetry(this, 100008);
            // 未准备接好
            return;
        }
        // The handler is shown with the fixed argument "1" and without an isReady check;
        // notifyStarted follows at once, ahead of the notifyShown from onAdShow.
        this.rewardVideoHandler.show("1");
        this.callbackHolder.notifyStarted(this);
    }

    @Override
    public final void destroy() {
        // After this, isReady is false and show fails with 100008 until the next load.
        this.rewardVideoHandler = null;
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
