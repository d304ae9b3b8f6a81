/*
 * Loads a Bytedance full-screen video or splash ad, chosen by slotConfig.url, and shows it on
 * request. load fills the shared eventDispatcher and defaults an empty or "null" type to the
 * full-screen constant. It then issues one of two SDK requests, and each success stores the SDK
 * object in the untyped field ad and reports loaded. show branches on the runtime type of ad: a
 * full-screen video plays on the current Activity or a wrapped context, and a splash view is added
 * to the request's container. isReady only checks that an ad is stored, and destroy drops it and
 * clears the dispatcher.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BytedanceInterstitialAd implements InterstitialAd2 {

    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private Context context;
    /**
     * Set from slotConfig.cacheMillis at load and returned by getExtra for one key.
     */
    private Long adId;
    /**
     * Holds either a TTFullScreenVideoAd or a TTSplashAd; show branches on instanceof, so only
     * these two types are displayed.
     */
    private Object ad;
    private String adType;
    private AdConfig2 slotConfig;

    @Override
    public final void load(Context paramContext,
                           AdRequest2 paramAdRequest,
                           Map<String, Object> paramMap,
                           AdListener2<Ad2> paramAdListener) {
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
            logger.debug("BytedanceMediationInterstitial onFailed not inited");
            eventDispatcher.onAdFailedToLoad(this, 100001);
            return;
        }
        String slotId = slotConfig.adUnitId;
        adType = slotConfig.url;
        // TextUtils.isEmpty also covers null, so null, an empty string and the literal text null
        // in any case all fall back to the full-screen constant.
        if (TextUtils.isEmpty(adType) || "null".equalsIgnoreCase(adType)) {
            adType = StringConstants.encodedString170;
        }
        // Unlike the banner, no express view size is set; only the fixed 1080 by 1920 image size.
        AdSlot slot = new AdSlot
                .Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdNative adNative = adManager.createAdNative(paramContext);
        // An adType matching neither constant issues no request and is reported as a load failure.
        if (StringConstants.encodedString170.equalsIgnoreCase(adType)) {
            adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("BytedanceMediationInterstitial onError:" + errorCode + ":" + errorMessage);
                    eventDispatcher.onAdFailedToLoad(BytedanceInterstitialAd.this, errorCode);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttfullScreenVideoAd) {
                    logger.debug("BytedanceMediationInterstitial onFullScreenVideoAdLoad");
                    // The ad is stored before onAdLoaded, so isReady is already true when the load
                    // listener runs.
                    ad = ttfullScreenVideoAd;
                    ttfullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            logger.debug("BytedanceMediationInterstitial onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            logger.debug("BytedanceMediationInterstitial onAdVideoBarClick");
                            eventDispatcher.notifyClicked(BytedanceInterstitialAd.this);
                        }

                        @Override
                        public void onAdClose() {
                            logger.debug("BytedanceMediationInterstitial onAdClose");
                            // A reward is dispatched before closed only when the slot format
                            // matches a constant case-insensitively; a null slotConfig or any
                            // other format gives closed alone.
                            if (slotConfig != null && StringConstants.encodedString133
                                    .equalsIgnoreCase(slotConfig.format)) {
                                eventDispatcher.onUserEarnedReward(BytedanceInterstitialAd.this, new AdCompleteEvent());
                            }
                            eventDispatcher.notifyClosed(BytedanceInterstitialAd.this);
                        }

                        @Override
                        public void onVideoComplete() {
                            logger.debug("BytedanceMediationInterstitial onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            logger.debug("BytedanceMediationInterstitial onSkippedVideo");
                        }
                    });
                    eventDispatcher.onAdLoaded(BytedanceInterstitialAd.this);
                }

                @Override
                public void onFullScreenVideoCached() {
                    logger.debug("BytedanceMediationInterstitial onFullScreenVideoCached");
                }
            });
        } else if (StringConstants.encodedString172.equalsIgnoreCase(adType)) {
            adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("BytedanceMediationInterstitial onError:" + errorCode + ":" + errorMessage);
                    eventDispatcher.onAdFailedToLoad(BytedanceInterstitialAd.this, errorCode);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad1) {
                    logger.debug("BytedanceMediationInterstitial onSplashAdLoad");
                    ad = ad1;
                    ad1.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        // Per-listener flag that lets only the first of skip or time-over report
                        // closed; for example, a skip followed by time-over yields one
                        // notifyClosed.
                        boolean handled = false;

                        @Override
                        public void onAdClicked(View view, int type) {
                            logger.debug("BytedanceMediationInterstitial onAdClicked");
                            eventDispatcher.notifyClicked(BytedanceInterstitialAd.this);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            logger.debug("BytedanceMediationInterstitial onAdShow");
                            // A splash impression is reported as opened, while started comes from
                            // show.
                            eventDispatcher.notifyOpened(BytedanceInterstitialAd.this);
                        }

                        @Override
                        public void onAdSkip() {
                            logger.debug("BytedanceMediationInterstitial onAdSkip");
                            if (!handled) {
                                handled = true;
                                eventDispatcher.notifyClosed(BytedanceInterstitialAd.this);
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            logger.debug("BytedanceMediationInterstitial onAdTimeOver");
                            if (!handled) {
                                handled = true;
                                eventDispatcher.notifyClosed(BytedanceInterstitialAd.this);
                            }
                        }
                    });
                    eventDispatcher.onAdLoaded(BytedanceInterstitialAd.this);
                }

                @Override
                public void onTimeout() {
                    logger.debug("BytedanceMediationInterstitial onTimeout");
                    // A splash timeout is reported with its own code, 100002, separate from SDK
                    // error codes.
                    eventDispatcher.onAdFailedToLoad(BytedanceInterstitialAd.this, 100002);
                }
            });
        } else {
            logger.debug("BytedanceMediationInterstitial onFailed unknown adType:" + adType);
            eventDispatcher.onAdFailedToLoad(this, 100001);
        }
    }

    @Override
    public boolean isReady() {
        // Ready as soon as any SDK ad is stored; whether the ad is still valid is not checked.
        return ad != null;
    }

    @Override
    public void pause() {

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
        // The show listener is set before the null check so that the retry event below reaches it.
        eventDispatcher.setAdUnitId(paramAdRequest != null ? paramAdRequest.adUnitId : null);
        eventDispatcher.showListener = paramAdListener;

        if (ad == null) {
            // With no loaded ad, nothing is shown and onAdRetry is raised with code 100008.
            eventDispatcher.onAdRetry(this, 100008);
            return;
        }
        // The SDK needs an Activity: the current one from AdManager is preferred, else the
        // application context is wrapped.
        final Activity activity = AdManager.getInstance(context).getCurrentActivity();
        if (ad instanceof TTFullScreenVideoAd) {
            if (activity != null) {
                ((TTFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
            } else {
                // fallback
                ((TTFullScreenVideoAd) ad).showFullScreenVideoAd(AdMediationUtils.wrapAsActivity(context));
            }
            // Started is dispatched right after the SDK show call, not from the ad's own onAdShow.
            eventDispatcher.notifyStarted(this);
        }
        if (ad instanceof TTSplashAd) {
            // The splash view goes into getContainer, not the active container the banner uses; at
            // most one of the two instanceof checks can match.
            paramAdRequest.getContainer().addView(((TTSplashAd) ad).getSplashView());
            eventDispatcher.notifyStarted(this);
        }
    }

    @Override
    public void destroy() {
        // Dropping the reference makes isReady false, and clearing the dispatcher detaches both
        // listeners.
        ad = null;
        eventDispatcher.clear();
    }

    @Override
    public void resume() {

    }
}
