/*
 * Adapts a HyAdX motivate-video ad to the AppOpenAd contract. load fills one AdCallbackHolder with
 * the config, params and listener, and requires an Activity. It then builds a
 * HyAdXOpenMotivateVideoAd whose listener turns SDK events into holder calls, and starts that
 * object's load. The loaded flag is set by onReady and cleared by load and by show, so isReady is
 * true only between a readiness event and the next show. show hands off to the SDK object and
 * reports the ad shown; destroy drops the object and clears the holder.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rewarded video from the HyAdX SDK, exposed through the AppOpenAd interface. A new SDK object is
 * created on each load and kept until destroy.
 */
public final class HyAdxRewardedVideoAdapter implements AppOpenAd {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Shared by load, show and destroy, and written to by the SDK listener, so events reach
     * whichever load and show listeners are set at the time they fire.
     */
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    private AdConfig2 adConfig;
    private Long timeout;
    private Context appContext;
    private HyAdXOpenMotivateVideoAd rewardedVideoAd;
    /**
     * Together with a non-null rewardedVideoAd, this flag decides isReady; onReady is the only
     * place that sets it true.
     */
    private boolean loaded;

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> params, final AdListener2<Ad2> callback) {
        appContext = context.getApplicationContext();
        // Reset first so that a readiness event from an earlier load does not leave isReady true
        // for this one.
        loaded = false;
        adConfig = AdMediationUtils.getAdConfig(params);
        timeout = adConfig.cacheMillis;
        // The holder is filled before the Activity check, so the failure below reaches this load's
        // callback.
        callbacks.loadListener = callback;
        callbacks.setParams(params);
        callbacks.setAd(this);
        // The SDK constructor takes an Activity; any other context fails with 100009 and no SDK
        // object is created.
        if (!(context instanceof Activity)) {
            logger.debug("HyMediationRewardedVideoAd onFailed no activity");
            callbacks.onAdFailedToLoad(this, 100009);
            return;
        }
        final Activity activity = (Activity) context;

        String adUnitId = adConfig.adUnitId;
        // The listener captures the adapter itself, so events from this SDK object update the
        // shared flag and holder even after a later load replaces it.
        HyAdXOpenMotivateVideoAd rewardedVideoAd = new HyAdXOpenMotivateVideoAd(activity, adUnitId, new HyAdXOpenListener() {
            @Override
            public void onReady() {
                logger.debug("HyMediationRewardedVideoAd onReady");
                loaded = true;
                callbacks.onAdLoaded(HyAdxRewardedVideoAdapter.this);
            }

            @Override
            public void isShow() {
                logger.debug("HyMediationRewardedVideoAd isShow");
                callbacks.notifyOpened(HyAdxRewardedVideoAdapter.this);
            }

            @Override
            public void onLoad() {
                // Only logged; readiness is signalled through onReady.
                logger.debug("HyMediationRewardedVideoAd onLoad");
            }

            @Override
            public void onClick() {
                logger.debug("HyMediationRewardedVideoAd onClick");
                callbacks.notifyClicked(HyAdxRewardedVideoAdapter.this);
            }

            @Override
            public void onFail() {
                logger.debug("HyMediationRewardedVideoAd onFail");
                callbacks.onAdFailedToLoad(HyAdxRewardedVideoAdapter.this, 100000100);
            }
        });
        rewardedVideoAd.load();
        // Assigned only after load() returns, so if onReady fires inside load() isReady still
        // reads false until this line runs.
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public final boolean isReady() {
        return this.rewardedVideoAd != null && loaded;
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_TIMEOUT.equals(key)) {
            return timeout;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;
        if (rewardedVideoAd == null) {
            callbacks.onAdRetry(this, 100008);
            return;
        }
        // Cleared before showing, so the same loaded ad is not reported ready a second time.
        loaded = false;
        rewardedVideoAd.show();
        // Shown is reported as soon as the SDK show call returns, while the SDK's isShow event
        // separately reports opened.
        callbacks.notifyShown(HyAdxRewardedVideoAdapter.this);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        // Dropping the reference makes isReady false, and show reports 100008 until the next
        // load.
        rewardedVideoAd = null;
        callbacks.clear();
    }
}
