/*
 * Wraps the shared rewarded video ad from MobileAds as an app-open ad. load() answers at once when
 * the ad is already loaded and refuses a new request while an earlier one is still pending within
 * the retry window. Otherwise it installs a listener that forwards load, reward, close and click
 * events to the callback holder. show() plays the ad only when it is loaded and reports opened
 * right away. destroy() releases the ad so the next load fetches the instance again.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Map;

public final class RewardedAdAdapter implements AppOpenAd, ClickTrackable{
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    private RewardedVideoAd rewardedAd;
    private AdConfig2 adConfig;
    private Context context;
    /**
     * Filled from adConfig.cacheMillis and returned by getExtra(KEY_CACHE_MILLIS).
     */
    private Long userId;

    /**
     * Time of the pending request and the window in which another request is refused. With -1
     * there is no window, since the elapsed difference is never below it.
     */
    private long lastRequestTime = 0;
    private long retryIntervalMs = -1;

    @Override
    public final void load(final Context ctx, AdRequest2 adRequest, final Map<String, Object> params, AdListener2<Ad2> listener) {
        context = ctx;

        callbacks.setParams(params);

        if (rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(ctx);
        }

        // A loaded ad answers the listener directly, without the holder and before the config is
        // read.
        if (rewardedAd.isLoaded()) {
            listener.onAdLoaded(this);
            return;
        }

        adConfig = AdMediationUtils.getAdConfig(params);
        userId = adConfig.cacheMillis;
        
        // Example: timeoutMillis 0 gives a 20000 ms window, so a load 5000 ms after the last
        // request, with no callback yet, fails with 100006. Both load callbacks reset these
        // fields, so the window applies only while a request is outstanding.
        if (System.currentTimeMillis() - lastRequestTime < retryIntervalMs) {
            listener.onAdFailedToLoad(this, 100006);
            return;
        }

        final Context appContext = ctx.getApplicationContext();
        retryIntervalMs = adConfig.timeoutMillis > 0 ? adConfig.timeoutMillis : 20_000; // 20sec
        
        callbacks.loadListener = listener;
        callbacks.setParams(params);

        lastRequestTime = System.currentTimeMillis();
        final long startTime = SystemClock.elapsedRealtime();
        // The listener is set again on every load, replacing the one from any earlier load on the
        // shared instance, and measures duration from this call.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public final void onRewardedVideoAdLoaded() {
                lastRequestTime = 0;
                retryIntervalMs = -1;
                callbacks.onAdLoaded(RewardedAdAdapter.this, SystemClock.elapsedRealtime() - startTime);
                // After the holder hears of the load, a broadcast is sent using the application
                // context captured above.
                AdMediationUtils.sendActionBroadcast(appContext);
            }

            @Override
            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                lastRequestTime = 0;
                retryIntervalMs = -1;
                callbacks.onAdFailedToLoad(RewardedAdAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onRewardedVideoAdClosed() {
                callbacks.notifyClosed(RewardedAdAdapter.this);
            }

            @Override
            public final void onRewarded(RewardItem rewardItem) {
                callbacks.onUserEarnedReward(RewardedAdAdapter.this, rewardItem);
            }

            @Override
            public final void onRewardedVideoAdOpened() {
                // no op
            }

            @Override
            public final void onRewardedVideoAdLeftApplication() {
                callbacks.notifyClicked(RewardedAdAdapter.this);
                callbacks.notifyLeftApp(RewardedAdAdapter.this);
            }


            @Override
            public final void onRewardedVideoCompleted() {
                //no op
            }

            @Override
            public final void onRewardedVideoStarted() {
                // no op
            }
        });
        com.google.android.gms.ads.AdRequest.Builder admobAdRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        // A test device is added only when params carry a non-empty test device id.
        if (!TextUtils.isEmpty(AdMediationUtils.getTestDeviceId(params))) {
            admobAdRequestBuilder.addTestDevice(AdMediationUtils.getTestDeviceId(params));
        }
        callbacks.setAd(this);

        rewardedAd.loadAd(adConfig.adUnitId, admobAdRequestBuilder.build());
    }

    @Override
    public final boolean isReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_CACHE_MILLIS.equals(key)) {
            return userId;
        } else {
            return null;
        }
    }

    @Override
    public final void show(AdRequest2 adRequest, AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);
        callbacks.showListener = listener;

        // The show listener is stored before this check, so the failure with 100008 goes through
        // the holder like other show events.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            callbacks.notifyFailed(this, 100008);
            return;
        }

        // Opened is reported right after show(); the SDK's own opened callback does nothing.
        rewardedAd.show();
        callbacks.notifyOpened(this);
    }

    @Override
    public final void pause() {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
    }

    @Override
    public final void resume() {
        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
    }

    @Override
    public final void destroy() {
        // Callbacks are cleared and the ad is released; a later load() obtains it again.
        if (rewardedAd != null) {
            rewardedAd.setRewardedVideoAdListener(null);
            rewardedAd.destroy(context);
            rewardedAd = null;
        }
        callbacks.clear();
    }
}
