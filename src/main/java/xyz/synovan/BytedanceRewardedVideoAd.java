/*
 * Loads one Bytedance rewarded video for a slot and plays it full screen on demand. load fills the
 * shared eventDispatcher, requests a reward video with a fixed reward name and amount, then stores
 * the result and reports loaded. The interaction listener turns clicks, close and verified rewards
 * into dispatcher events. show needs a stored ad, else it reports a retry, and plays on the
 * current Activity or a wrapped context. destroy drops the ad, making isReady false again.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BytedanceRewardedVideoAd implements AppOpenAd {

    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private Context context;
    /**
     * Set from slotConfig.cacheMillis at load and returned by getExtra for one key.
     */
    private Long adId;
    /**
     * Set when the SDK delivers the video; isReady and show depend on it being non-null.
     */
    private TTRewardVideoAd rewardAd;
    private AdConfig2 slotConfig;

    @Override
    public final void load(final Context paramContext, final AdRequest2 paramAdRequest,
                           Map<String, Object> paramMap, final AdListener2<Ad2> paramAdListener) {
        context = paramContext.getApplicationContext();
        slotConfig = AdMediationUtils.getAdConfig(paramMap);
        adId = slotConfig.cacheMillis;
        // The dispatcher is filled before the SDK check so that the early failure below reaches
        // paramAdListener.
        eventDispatcher.loadListener = paramAdListener;
        eventDispatcher.setParams(paramMap);
        eventDispatcher.setAd(this);
        TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager == null) {
            logger.debug("BytedanceMediationRewardedVideoAd onFailed not inited");
            eventDispatcher.onAdFailedToLoad(this, 100001);
            return;
        }
        String slotId = slotConfig.adUnitId;
        // The reward name and amount are the same for every request rather than being read from
        // slotConfig.
        AdSlot slot = new AdSlot
                .Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("coin")
                .setRewardAmount(1)
                .build();
        TTAdNative adNative = adManager.createAdNative(paramContext);
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String errorMsg) {
                logger.debug("BytedanceMediationRewardedVideoAd onError:" + code + ":" + errorMsg);
                eventDispatcher.onAdFailedToLoad(BytedanceRewardedVideoAd.this, code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                logger.debug("BytedanceMediationRewardedVideoAd onRewardVideoAdLoad");
                // Stored before onAdLoaded, so isReady is already true when the load listener
                // runs.
                rewardAd = ttRewardVideoAd;
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        logger.debug("BytedanceMediationRewardedVideoAd onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        logger.debug("BytedanceMediationRewardedVideoAd onAdVideoBarClick");
                        eventDispatcher.notifyClicked(BytedanceRewardedVideoAd.this);
                    }

                    @Override
                    public void onAdClose() {
                        logger.debug("BytedanceMediationRewardedVideoAd onAdClose");
                        // Closed is dispatched whether or not a reward was earned, so listeners
                        // must track the reward themselves.
                        eventDispatcher.notifyClosed(BytedanceRewardedVideoAd.this);
                    }

                    @Override
                    public void onVideoComplete() {
                        logger.debug("BytedanceMediationRewardedVideoAd onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error only logs and raises no failure event.
                        logger.debug("BytedanceMediationRewardedVideoAd onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify,
                                               int rewardAmount,
                                               String rewardName) {
                        logger.debug("BytedanceMediationRewardedVideoAd onRewardVerify verify:" + rewardVerify + " amount:" + rewardAmount
                                + " name:" + rewardName);
                        // Rewarded is dispatched only when rewardVerify is true. The amount and
                        // name are only logged.
                        if (rewardVerify) {
                            eventDispatcher.onUserEarnedReward(BytedanceRewardedVideoAd.this, new AdCompleteEvent());
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        logger.debug("BytedanceMediationRewardedVideoAd onSkippedVideo");
                    }
                });
                eventDispatcher.onAdLoaded(BytedanceRewardedVideoAd.this);
            }

            @Override
            public void onRewardVideoCached() {
                // Only logs; loaded was already reported when the ad object arrived.
                logger.debug("BytedanceMediationRewardedVideoAd onRewardVideoCached");
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardAd != null;
    }

    @Override
    public Object getExtra(String paramString) {
        if (StringConstants.encodedString148.equals(paramString)) {
            return slotConfig;
        } else if (StringConstants.encodedString164.equals(paramString)) {
            return adId;
        } else {
            return null;
        }
    }

    @Override
    public void show(AdRequest2 paramAdRequest, AdListener2<Ad2> paramAdListener) {
        eventDispatcher.setAdUnitId(paramAdRequest != null ? paramAdRequest.adUnitId : null);
        // The show listener is set before the null check so that the retry event below reaches it.
        eventDispatcher.showListener = paramAdListener;

        if (rewardAd == null) {
            // With no loaded ad, nothing is played and onAdRetry is raised with code 100008.
            eventDispatcher.onAdRetry(this, 100008);
            return;
        }
        // The current Activity from AdManager is preferred; otherwise the application context is
        // wrapped to satisfy the SDK's Activity parameter.
        final Activity activity = AdManager.getInstance(context).getCurrentActivity();
        if (activity != null) {
            rewardAd.showRewardVideoAd(activity);
        } else {
            // fallback
            rewardAd.showRewardVideoAd(AdMediationUtils.wrapAsActivity(context));
        }
        // Started is dispatched right after the show call, not from the SDK's onAdShow.
        eventDispatcher.notifyStarted(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // The listeners are cleared along with the ad, so events arriving afterward have no
        // listener.
        rewardAd = null;
        eventDispatcher.clear();
    }
}
