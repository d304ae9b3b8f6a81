/*
 * Adapts a Kuaishou reward video to the AppOpenAd contract. load checks the ad id and requests one
 * reward video; the asynchronous callback stores it in rewardVideoAd and reports through
 * callbackHolder. show attaches an interaction listener and plays the ad on the current Activity,
 * and destroy clears both the ad and the holder. The reward is reported from the SDK's reward
 * verification, apart from when the page closes.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KuaishouRewardedVideoAd implements AppOpenAd {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private final AdCallbackHolder<Ad2> callbackHolder = new AdCallbackHolder<Ad2>();

    /**
     * Set only by the load callback and cleared by destroy; isReady and show treat null as not
     * loaded.
     */
    private KsRewardVideoAd rewardVideoAd;
    private AdConfig2 adConfig;
    private Long configId;

    private String adType;

    private Context appContext;

    @Override
    public final void load(Context context, AdRequest2 adRequest, Map<String, Object> configMap,
                           AdListener2<Ad2> listener) {
        this.appContext = context.getApplicationContext();
        this.adConfig = AdMediationUtils.getAdConfig(configMap);
        // adConfig must be non-null here, since cacheMillis is read without a check.
        this.configId = adConfig.cacheMillis;

        this.callbackHolder.loadListener = listener;
        this.callbackHolder.setParams(configMap);
        this.callbackHolder.setAd(this);

        String adUnitId = this.adConfig.adUnitId;
        adType = adConfig.url;
        if (TextUtils.isEmpty(adType) || "null".equalsIgnoreCase(adType)) {
            // 未传类型时默认全屏视频广告
            adType = StringConstants.TYPE_FULL_SCREEN_VIDEO;
        }
        // A result of -1 from parseAppId ends the load with code 100001 before any SDK request.
        final long adId = KuaishouHelper.parseAppId(adUnitId);
        if (adId == -1) {
            logger.debug("HyMediationRewardedVideoAd onFailed adId must be number:" + adUnitId);
            this.callbackHolder.onAdFailedToLoad(this, 100001);
            return;
        }
        // One ad is requested, and the callback keeps the first list entry.
        KsScene scene = new KsScene.Builder(adId)
                .adNum(1)
                .build();

        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                logger.debug("KuaishouMediationRewardedVideoAd onError code:" + errorCode + " msg:" + errorMsg);
                callbackHolder.onAdFailedToLoad(KuaishouRewardedVideoAd.this, errorCode);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // The ad is stored before onAdLoaded fires, so isReady can already return true
                // inside that callback; a null or empty list fails the load with code 3.
                if (CollectionUtils.size(list) > 0) {
                    logger.debug("KuaishouMediationRewardedVideoAd onRewardVideoAdLoad isAdEnable:" + list.get(0).isAdEnable());
                    rewardVideoAd = list.get(0);
                    callbackHolder.onAdLoaded(KuaishouRewardedVideoAd.this);
                } else {
                    logger.debug("KuaishouMediationRewardedVideoAd onRewardVideoAdLoad adListSize:" + CollectionUtils.size(list));
                    // 广告无填充
                    callbackHolder.onAdFailedToLoad(KuaishouRewardedVideoAd.this, 3);
                }
            }
        });
    }

    @Override
    public final boolean isReady() {
        // Needs both a stored ad and the SDK's isAdEnable; before the load callback or after
        // destroy it is false.
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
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
        // The unit id and show listener are recorded before the checks, so the retry reports below
        // already have them.
        this.callbackHolder.setAdUnitId(request != null ? request.adUnitId : null);
        this.callbackHolder.showListener = listener;

        // Covers a load that has not finished and an ad cleared by destroy.
        if (rewardVideoAd == null) {
            this.callbackHolder.onAdRetry(this, 100008);
            // 未准备接好
            return;
        }

        // 显示
        Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
        // Plays on the Activity that AdManager tracks as current, not on the request's context;
        // with none, the show ends with retry code 100009 and nothing plays.
        if (activity == null) {
            this.callbackHolder.onAdRetry(this, 100009);
            // 显示接口错误
            return;
        }

        // The listener is attached before showRewardVideoAd, so events from the start of playback
        // are not missed.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdClicked() {
                logger.debug("KuaishouMediationRewardedVideoAd onAdClicked");
                callbackHolder.notifyClicked(KuaishouRewardedVideoAd.this);
            }

            // Dismissal sends only notifyClosed; the reward is reported separately from
            // onRewardVerify.
            @Override
            public void onPageDismiss() {
                logger.debug("KuaishouMediationRewardedVideoAd onPageDismiss");
                callbackHolder.notifyClosed(KuaishouRewardedVideoAd.this);
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                logger.debug("KuaishouMediationRewardedVideoAd onVideoPlayError code:" + code + " extra:" + extra);
            }

            @Override
            public void onVideoPlayStart() {
                logger.debug("KuaishouMediationRewardedVideoAd onVideoPlayStart");
                callbackHolder.notifyShown(KuaishouRewardedVideoAd.this);
            }

            @Override
            public void onVideoPlayEnd() {
                logger.debug("KuaishouMediationRewardedVideoAd onVideoPlayEnd");
            }

            // The reward follows the SDK's verification, not the video ending or the page closing.
            @Override
            public void onRewardVerify() {
                logger.debug("KuaishouMediationRewardedVideoAd onRewardVerify");
                callbackHolder.onUserEarnedReward(KuaishouRewardedVideoAd.this, new AdCompleteEvent());
            }
        });

        // Sound is off when testMode is set and on when it is not or when there is no config.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(adConfig == null || !adConfig.testMode)
                .build();
        rewardVideoAd.showRewardVideoAd(activity, config);
        // notifyStarted is sent as soon as showRewardVideoAd returns, ahead of the notifyShown
        // from onVideoPlayStart.
        this.callbackHolder.notifyStarted(this);
    }

    @Override
    public final void destroy() {
        // After this, isReady is false and show fails with 100008 until load runs again.
        this.rewardVideoAd = null;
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
