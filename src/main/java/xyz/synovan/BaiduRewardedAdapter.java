/*
 * Loads a Baidu RewardVideoAd and relays its events to the callback holder. The ad counts as
 * loaded only when its video download succeeds. Request failure and download failure both report
 * no-fill, and play completion reports a reward of 1 with an empty name. show plays the ad and
 * then reports the start; readiness is delegated to the SDK object.
 */
package xyz.synovan;

import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaiduRewardedAdapter implements AppOpenAd {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();

    private RewardVideoAd ad;
    private AdConfig2 settings;
    private Context context;
    private Long expiry;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        this.context = context.getApplicationContext();
        this.settings = AdMediationUtils.getAdConfig(extras);
        this.expiry = this.settings.cacheMillis;

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final String adId = settings.adUnitId;
        // The listener is passed to the constructor, which receives the caller's context rather
        // than the stored application context.
        RewardVideoAd rl = new RewardVideoAd(context, adId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdClick() {
                callbacks.notifyClicked(BaiduRewardedAdapter.this);
            }

            @Override
            public void onAdShow() {
                callbacks.notifyShown(BaiduRewardedAdapter.this);
            }

            @Override
            public void onAdClose(float v) {
                // The float passed on close is ignored.
                callbacks.notifyClosed(BaiduRewardedAdapter.this);
            }

            @Override
            public void onAdFailed(String s) {
                callbacks.notifyFailed(BaiduRewardedAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Loaded is reported when the video download finishes, not on the ad response.
                callbacks.onAdLoaded(BaiduRewardedAdapter.this);
            }

            @Override
            public void onVideoDownloadFailed() {
                callbacks.notifyFailed(BaiduRewardedAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void playCompletion() {
                // Finishing playback counts as earning the reward, with a fixed amount of 1 and an
                // empty name.
                callbacks.onUserEarnedReward(BaiduRewardedAdapter.this, 1, "");
            }
        });

        LOG.debug("BaiduMediationRewardedVideoAd load adId:" + adId);
        // load runs with the listener already attached, before the field is set.
        rl.load();
        this.ad = rl;
    }

    @Override
    public final boolean isReady() {
        return (this.ad != null && this.ad.isReady());
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return this.settings;
        } else if (StringConstants.KEY_EXPIRY.equals(name)) {
            return this.expiry;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 ar, AdListener2<Ad2> listener) {
        this.callbacks.setAdUnitId(ar != null ? ar.adUnitId : null);
        this.callbacks.showListener = listener;

        // Only a null ad is checked, so an ad that isReady reports as not ready still reaches
        // show.
        if (this.ad == null) {
            this.callbacks.notifyFailed(this, 100008);
            return;
        }

        this.ad.show();
        this.callbacks.notifyStarted(this);
    }

    @Override
    public final void pause() { }

    @Override
    public final void resume() { }

    @Override
    public final void destroy() {
        // Dropping the reference makes later show calls fail with 100008 until the next load.
        this.ad = null;
        callbacks.clear();
    }
}
