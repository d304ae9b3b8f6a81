/*
 * Adapts the Kuaishou ad SDK to the InterstitialAd2 contract, serving either a full-screen video
 * or a splash ad from one object. load reads the ad config, picks the ad kind and asks
 * KsLoadManager for one ad. The asynchronous SDK callback stores that ad in the shared ad field
 * and reports the result through callbackHolder. isReady and show branch on the runtime type of
 * that field, so an ad must have been delivered before show can display anything. show attaches an
 * interaction listener that turns SDK events into clicked, shown, closed and reward notifications,
 * and destroy drops the ad and clears the holder.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KuaishouInterstitialAd implements InterstitialAd2 {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Relays this adapter's load, show, click, reward and close events to the listeners stored on
     * it by load and show.
     */
    private final AdCallbackHolder<Ad2> callbackHolder = new AdCallbackHolder<Ad2>();

    /**
     * Holds either a KsFullScreenVideoAd or a KsSplashScreenAd. isReady and show branch on its
     * runtime type, and destroy sets it back to null.
     */
    private Object ad;
    private AdConfig2 adConfig;
    /**
     * Holds adConfig.cacheMillis as copied in load; getExtra returns it for KEY_CACHE_MILLIS.
     */
    private Long configId;

    /**
     * Ad kind read from adConfig.url; it decides which KsLoadManager request load makes.
     */
    private String adType;

    /**
     * Application context kept from load; show passes it to AdManager to find the current
     * Activity.
     */
    private Context appContext;

    @Override
    public final void load(Context context, AdRequest2 adRequest, Map<String, Object> configMap,
                           AdListener2<Ad2> listener) {
        // Keeping only the application context means this adapter, which outlives a single show,
        // holds no reference to the caller's Activity.
        this.appContext = context.getApplicationContext();
        this.adConfig = AdMediationUtils.getAdConfig(configMap);
        // adConfig is dereferenced without a check, so configMap must yield a non-null config.
        this.configId = adConfig.cacheMillis;

        // The listeners are registered before any request so that the failures reported
        // synchronously further down in load already reach the caller.
        this.callbackHolder.loadListener = listener;
        this.callbackHolder.setParams(configMap);
        this.callbackHolder.setAd(this);

        String adUnitId = this.adConfig.adUnitId;
        adType = adConfig.url;
        // The literal text "null" counts as missing in any letter case, so a url of "NULL" also
        // loads a full-screen video.
        if (TextUtils.isEmpty(adType) || "null".equalsIgnoreCase(adType)) {
            // 未传类型时默认全屏视频广告
            adType = StringConstants.TYPE_FULL_SCREEN_VIDEO;
        }
        // A result of -1 from parseAppId ends the load with failure code 100001, and no SDK
        // request is made.
        final long adId = KuaishouHelper.parseAppId(adUnitId);
        if (adId == -1) {
            logger.debug("HyMediationRewardedVideoAd onFailed adId must be number:" + adUnitId);
            this.callbackHolder.onAdFailedToLoad(this, 100001);
            return;
        }
        // The scene asks for one ad, which is why the video callback only takes the first list
        // entry.
        KsScene scene = new KsScene.Builder(adId)
                .adNum(1)
                .build();

        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        // Type matching ignores case; any type other than full-screen video or splash falls
        // through to the 100001 failure at the end.
        if (StringConstants.TYPE_FULL_SCREEN_VIDEO.equalsIgnoreCase(adType)) {
            ksLoadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    logger.debug("KuaishouMediationInterstitial onError code:" + errorCode + " msg:" + errorMsg);
                    callbackHolder.onAdFailedToLoad(KuaishouInterstitialAd.this, errorCode);
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // A null or empty result is reported as a load failure with code 3 rather than
                    // as a loaded ad.
                    if (CollectionUtils.size(list) > 0) {
                        logger.debug("KuaishouMediationInterstitial onFullScreenVideoAdLoad isAdEnable:" + list.get(0).isAdEnable());
                        // The ad is stored before onAdLoaded fires, so a listener that calls
                        // isReady or show from inside that callback already sees it.
                        ad = list.get(0);
                        callbackHolder.onAdLoaded(KuaishouInterstitialAd.this);
                    } else {
                        logger.debug("KuaishouMediationInterstitial onFullScreenVideoAdLoad adListSize:" + CollectionUtils.size(list));
                        // 广告无填充
                        callbackHolder.onAdFailedToLoad(KuaishouInterstitialAd.this, 3);
                    }
                }
            });
        } else if (StringConstants.TYPE_SPLASH.equalsIgnoreCase(adType)) {
            ksLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    logger.debug("KuaishouMediationInterstitial onError code:" + errorCode + " msg:" + errorMsg);
                    callbackHolder.onAdFailedToLoad(KuaishouInterstitialAd.this, errorCode);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    // A null splash ad fails the load with code 3; a non-null one is stored in ad
                    // before onAdLoaded, for the same reason as in the video branch.
                    if (ksSplashScreenAd != null) {
                        logger.debug("KuaishouMediationInterstitial onSplashScreenAdLoad ksSplashScreenAd:" + ksSplashScreenAd + " isAdEnable:" + ksSplashScreenAd.isAdEnable());
                        ad = ksSplashScreenAd;
                        callbackHolder.onAdLoaded(KuaishouInterstitialAd.this);
                    } else {
                        logger.debug("KuaishouMediationInterstitial onSplashScreenAdLoadksSplashScreenAd:" + ksSplashScreenAd);
                        // 广告无填充
                        callbackHolder.onAdFailedToLoad(KuaishouInterstitialAd.this, 3);
                    }
                }
            });
        } else {
            logger.debug("KuaishouMediationInterstitial unsupported adType:" + adType);
            this.callbackHolder.onAdFailedToLoad(this, 100001);
        }
    }

    @Override
    public final boolean isReady() {
        // Readiness of a full-screen video defers to the SDK's isAdEnable, while a stored splash
        // ad counts as ready at once; with nothing stored, before a load result or after destroy,
        // the result is false.
        if (ad instanceof KsFullScreenVideoAd) {
            return ((KsFullScreenVideoAd) ad).isAdEnable();
        } else if (ad instanceof KsSplashScreenAd) {
            return true;
        }
        return false;
    }

    @Override
    public final Object getExtra(String object) {
        // Returns the config or cache duration kept from load; any other key, including null,
        // gives null.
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
        // The unit id and show listener are recorded before the checks below, so every retry
        // report from this call already has them in place.
        this.callbackHolder.setAdUnitId(request != null ? request.adUnitId : null);
        this.callbackHolder.showListener = listener;

        // Covers both a load that has not finished and an ad cleared by destroy.
        if (ad == null) {
            this.callbackHolder.onAdRetry(this, 100008);
            // 未准备接好
            return;
        }

        // At most one of the two type branches runs, because ad holds one type at a time.
        if (ad instanceof KsFullScreenVideoAd) {
            // 显示
            Activity activity = AdManager.getInstance(appContext).getCurrentActivity();
            // Full-screen video plays on the Activity that AdManager reports as current, not on
            // the request's context; with none tracked the show ends with retry code 100009 and
            // nothing is displayed.
            if (activity == null) {
                this.callbackHolder.onAdRetry(this, 100009);
                // 显示接口错误
                return;
            }

            ((KsFullScreenVideoAd) ad).setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    logger.debug("KuaishouMediationInterstitial onAdClicked");
                    callbackHolder.notifyClicked(KuaishouInterstitialAd.this);
                }

                // Closing the page is where a config whose format is rewarded earns its reward;
                // the reward goes out before notifyClosed, so listeners see it ahead of the close.
                @Override
                public void onPageDismiss() {
                    logger.debug("KuaishouMediationInterstitial onPageDismiss");
                    // 视频类型关闭的时候，返回奖励
                    if (null != adConfig && StringConstants.FORMAT_REWARDED.equalsIgnoreCase(adConfig.format)) {
                        callbackHolder.onUserEarnedReward(KuaishouInterstitialAd.this, new AdCompleteEvent());
                    }
                    callbackHolder.notifyClosed(KuaishouInterstitialAd.this);
                }

                // Playback errors are only logged; no close or failure is reported from here.
                @Override
                public void onVideoPlayError(int code, int extra) {
                    logger.debug("KuaishouMediationInterstitial onVideoPlayError code:" + code + " extra:" + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    logger.debug("KuaishouMediationInterstitial onVideoPlayStart");
                    // Shown is reported when playback starts. notifyStarted below only reports
                    // that show was requested.
                    callbackHolder.notifyShown(KuaishouInterstitialAd.this);
                }

                // Play end and skip are only logged; the close notification comes from
                // onPageDismiss.
                @Override
                public void onVideoPlayEnd() {
                    logger.debug("KuaishouMediationInterstitial onVideoPlayEnd");
                }

                @Override
                public void onSkippedVideo() {
                    logger.debug("KuaishouMediationInterstitial onSkippedVideo");
                }
            });

            // The interaction listener is attached before showFullScreenVideoAd, so events from
            // the start of playback reach callbackHolder. Sound is off when testMode is set and on
            // when it is not or when there is no config.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(adConfig == null || !adConfig.testMode)
                    .build();
            ((KsFullScreenVideoAd) ad).showFullScreenVideoAd(activity, config);
            // notifyStarted goes out as soon as the SDK show call returns, ahead of the
            // notifyShown sent from onVideoPlayStart.
            this.callbackHolder.notifyStarted(this);
        }

        // A splash ad is shown as a Fragment inside the caller's layout, so the request's context
        // must be a FragmentActivity. A null request leaves context null and also ends in retry
        // 100009, so request.getContainer() further down is only reached with a non-null request.
        if (ad instanceof KsSplashScreenAd) {
            // 显示
            Context context = request != null ? request.context : null;
            if (!(context instanceof FragmentActivity)) {
                this.callbackHolder.onAdRetry(this, 100009);
                // 显示接口错误
                return;
            }

            // The interaction listener is handed to getFragment; when no fragment comes back, the
            // show ends with retry code 100011.
            Fragment fragment = ((KsSplashScreenAd) ad).getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                // Show error, show end and skip share this flag, so together they send at most one
                // notifyClosed, from whichever arrives first.
                boolean callbackSent = false;

                @Override
                public void onAdClicked() {
                    logger.debug("KuaishouMediationInterstitial onAdClicked");
                    callbackHolder.notifyClicked(KuaishouInterstitialAd.this);
                }

                @Override
                public void onAdShowError(int i, String s) {
                    logger.debug("KuaishouMediationInterstitial onAdShowError code:" + i + " msg:" + s);
                    if (!callbackSent) {
                        callbackSent = true;
                        callbackHolder.notifyClosed(KuaishouInterstitialAd.this);
                    }
                }

                @Override
                public void onAdShowStart() {
                    logger.debug("KuaishouMediationInterstitial onAdShowStart");
                    callbackHolder.notifyShown(KuaishouInterstitialAd.this);
                }

                @Override
                public void onAdShowEnd() {
                    logger.debug("KuaishouMediationInterstitial onAdShowEnd");
                    if (!callbackSent) {
                        callbackSent = true;
                        callbackHolder.notifyClosed(KuaishouInterstitialAd.this);
                    }
                }

                @Override
                public void onSkippedAd() {
                    logger.debug("KuaishouMediationInterstitial onSkippedAd");
                    if (!callbackSent) {
                        callbackSent = true;
                        callbackHolder.notifyClosed(KuaishouInterstitialAd.this);
                    }
                }
            });

            if (fragment == null) {
                this.callbackHolder.onAdRetry(this, 100011);
                // 未找到fragment
                return;
            }
            // The fragment replaces whatever the request's container view holds.
            // commitAllowingStateLoss lets the commit proceed after the Activity has saved its
            // state, at the cost of that change possibly being lost on restore.
            final FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            final int containerId = request.getContainer().getId();
            transaction.replace(containerId, fragment).commitAllowingStateLoss();
            // A fragment commit runs later on the main thread, so notifyStarted here precedes the
            // notifyShown from onAdShowStart.
            this.callbackHolder.notifyStarted(this);
        }
    }

    @Override
    public final void destroy() {
        // After this, show fails with 100008 until load runs again.
        this.ad = null;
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
