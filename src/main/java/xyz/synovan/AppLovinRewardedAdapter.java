/*
 * Wraps AppLovin's incentivized interstitial. load keeps the config and application context, and
 * rejects a missing SDK key with 100001. It then gets an SDK from AppLovinSdkFactory, creates the
 * incentivized interstitial for the config's zone and preloads it, relaying fill or failure with
 * the elapsed time. Readiness is delegated to isAdReadyToDisplay. show passes four listeners: a
 * verified reward is reported as 1 with an empty name, playback start and end become shown and
 * closed, and clicks are relayed. The start is reported after show returns.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLovinRewardedAdapter implements AppOpenAd {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private AppLovinSdk sdk;
    private Context context;
    /**
     * Replaced by a new object on each load that passes the key check; destroy leaves it in place.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();
    private AdConfig2 settings;
    private Long expiry;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        final SyncConfig sc = AdMediationUtils.getSyncConfig(extras);
        this.settings = AdMediationUtils.getAdConfig(extras);
        this.expiry = this.settings.cacheMillis;

        this.context = context.getApplicationContext();
        final String zoneId = settings.adUnitId;
        final Bundle params = new Bundle();

        if (TextUtils.isEmpty(sc.keyPrefix)) {
            listener.onAdFailedToLoad(this, 100001);
            return;
        }

        params.putString("sdkKey", sc.keyPrefix);
        params.putString("zone_id", settings.adUnitId);
        params.putString("placement", ar.adUnitId);

        this.sdk = AppLovinSdkFactory.createSdk(params, this.context);
        // The preloaded ad is held by this object rather than by a field here, so show and isReady
        // ask it directly.
        this.rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final long startTime = SystemClock.elapsedRealtime();
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                AppLovinRewardedAdapter.this.callbacks.onAdLoaded(AppLovinRewardedAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Unlike the interstitial adapter, no code is mapped to NO_FILL; the SDK's code is
                // forwarded as is.
                AppLovinRewardedAdapter.this.callbacks.onAdFailedToLoad(AppLovinRewardedAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }
        });
    }

    @Override
    public final boolean isReady() {
        // False before the first load that passes the key check, and whenever the SDK has no
        // preloaded ad ready.
        return (this.rewardedAd != null && this.rewardedAd.isAdReadyToDisplay());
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
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        this.callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        this.callbacks.showListener = listener;

        // Checks the same condition as isReady and reports 100008 when it fails.
        if (this.rewardedAd == null || !this.rewardedAd.isAdReadyToDisplay()) {
            this.callbacks.notifyFailed(this, 100008);
            return;
        }

        this.rewardedAd.show(this.context, new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                // The reward map is ignored; every verified reward is reported as amount 1 with an
                // empty name.
                AppLovinRewardedAdapter.this.callbacks.onUserEarnedReward(AppLovinRewardedAdapter.this, 1, "");
            }

            // Over-quota, rejected and failed-validation outcomes report nothing to the holder.
            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            }
        }, new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                AppLovinRewardedAdapter.this.callbacks.notifyShown(AppLovinRewardedAdapter.this);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // Close is tied to playback end; adHidden on the display listener below reports
                // nothing.
                AppLovinRewardedAdapter.this.callbacks.notifyClosed(AppLovinRewardedAdapter.this);
            }
        }, new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        }, new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinRewardedAdapter.this.callbacks.notifyClicked(AppLovinRewardedAdapter.this);
            }
        });

        this.callbacks.notifyStarted(this);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
        // Only the holder is cleared; rewardedAd is kept, so isReady still follows the SDK after
        // destroy.
        this.callbacks.clear();
    }
}
