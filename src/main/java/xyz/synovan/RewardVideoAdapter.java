/*
 * Wraps RewardVideoAD as the app-open format. load builds the SDK object from an Activity and
 * starts loading. The listener turns SDK callbacks into callbackHelper events, setting videoReady
 * on onADLoad and reporting rewards through onUserEarnedReward. show plays the ad on AdManager's
 * current activity when one exists, otherwise through the no-argument showAD. It then clears
 * videoReady, so isReady stays false until another load completes.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RewardVideoAdapter implements AppOpenAd {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private Context appContext;
    private AdConfig2 adConfig;
    private final AdCallbackHolder<Ad2> callbackHelper = new AdCallbackHolder<>();
    private RewardVideoAD rewardAd;
    /**
     * Copied from adConfig.cacheMillis and returned by getExtra for one key.
     */
    private Long placementTime;
    /**
     * Set by onADLoad. Cleared at the start of each load and after each show.
     */
    private boolean videoReady;

    public RewardVideoAdapter() {
    }

    @Override
    public void load(final Context context, final AdRequest2 parent, final Map<String, Object> extras, final AdListener2<Ad2> logListener) {
        // The application context is kept because show later looks up the current activity
        // through AdManager.
        this.appContext = context.getApplicationContext();
        this.videoReady = false;
        this.adConfig = AdMediationUtils.getAdConfig(extras);
        this.placementTime = this.adConfig.cacheMillis;
        this.callbackHelper.loadListener = logListener;
        this.callbackHelper.setParams(extras);
        this.callbackHelper.setAd(this);
        // The SDK object is built only from an Activity. Otherwise load fails with 100009 and
        // rewardAd stays null, so a later show reports 100008.
        if (!(context instanceof Activity)) {
            RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onFailed no activity");
            this.callbackHelper.notifyFailed(this, 100009);
            return;
        }
        final Activity activity = (Activity)context;
        final String unitId = this.adConfig.adUnitId;
        // Click, close and exposure become clicked, closed and opened. onADShow, onVideoCached and
        // onVideoComplete are only logged.
        final RewardVideoAD ad = new RewardVideoAD((Context)activity, unitId, (RewardVideoADListener)new RewardVideoADListener() {
            public void onADClick() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onADClick");
                RewardVideoAdapter.this.callbackHelper.notifyClicked(RewardVideoAdapter.this);
            }

            public void onADClose() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onADClose");
                RewardVideoAdapter.this.callbackHelper.notifyClosed(RewardVideoAdapter.this);
            }

            public void onADExpose() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onADExpose");
                RewardVideoAdapter.this.callbackHelper.notifyOpened(RewardVideoAdapter.this);
            }

            public void onADLoad() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onADLoad");
                RewardVideoAdapter.this.videoReady = true;
                RewardVideoAdapter.this.callbackHelper.onAdLoaded(RewardVideoAdapter.this);
            }

            public void onADShow() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onADShow");
            }

            public void onError(final AdError adError) {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                // Load and playback errors both arrive here and forward the SDK's own error code.
                RewardVideoAdapter.this.callbackHelper.notifyFailed(RewardVideoAdapter.this, adError.getErrorCode());
            }

            public void onReward() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onReward");
                // Each onReward call creates a new AdCompleteEvent for the listener.
                RewardVideoAdapter.this.callbackHelper.onUserEarnedReward(RewardVideoAdapter.this, new AdCompleteEvent());
            }

            public void onVideoCached() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onVideoCached");
            }

            public void onVideoComplete() {
                RewardVideoAdapter.logger.debug("GdtMediationRewardedVideoAd onVideoComplete");
            }
        });
        // Loading starts before rewardAd is assigned. readiness still depends on videoReady, which
        // only onADLoad sets.
        ad.loadAD();
        this.rewardAd = ad;
    }

    @Override
    public boolean isReady() {
        return this.rewardAd != null && this.videoReady;
    }

    @Override
    public Object getExtra(final String key) {
        return StringConstants.encodedString148.equals(key) ? this.adConfig : (StringConstants.encodedString164.equals(key) ? this.placementTime : null);
    }

    @Override
    public void show(final AdRequest2 request, final AdListener2<Ad2> showListener) {
        this.callbackHelper.setAdUnitId((request != null) ? request.adUnitId : null);
        this.callbackHelper.showListener = showListener;
        // With no SDK object, as after a non-Activity load or a destroy, show reports retry code
        // 100008.
        if (this.rewardAd == null) {
            this.callbackHelper.onAdRetry(this, 100008);
            return;
        }
        // The current activity is looked up at show time through the application context kept in
        // load.
        final Activity activity = AdManager.getInstance(this.appContext).getCurrentActivity();
        if (activity != null) {
            this.rewardAd.showAD(activity);
        } else {
            this.rewardAd.showAD();
        }
        this.videoReady = false;
        // Reported right after showAD is called. The SDK's exposure callback separately reports
        // opened.
        this.callbackHelper.notifyShown(this);
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Nulling rewardAd makes isReady false even though videoReady is left as it was.
        this.rewardAd = null;
        this.callbackHelper.clear();
    }

    @Override
    public void resume() {
    }
}
