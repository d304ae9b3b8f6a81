package xyz.synovan;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.Map;

/**
 * Holds one adapter's ad, its extras and two listeners: the load listener that load() receives
 * and the show listener that loadAd() receives. The adapters report their SDK's events here under
 * the names below, each name meaning what it says (onAdClicked is a click, onAdClosed a close).
 * The holder hands each event on under the AdListener2 method that carries that meaning for the
 * listeners (see AdListener2's users): load results go to the load listener, everything else to
 * the show listener. An event whose listener is not set is dropped.
 */
public class AdCallbackHolder<T extends Ad2> extends AdListener2<T> {

    /**
     * Show-time "not ready" code. notifyFailed(ad, code) reports it as a failed show; every other
     * code it receives is a failed load.
     */
    private static final int NOT_READY = 100008;

    /**
     * The load listener, under the names the adapters give it.
     */
    public AdListener2<Ad2> listener;
    public AdListener2<Ad2> loadListener;
    public AdListener2<Ad2> loadCallback;

    /**
     * The show listener, under the names the adapters give it.
     */
    public AdListener2<Ad2> callback;
    public AdListener2<Ad2> showListener;
    public AdListener2<Ad2> fallbackListener;
    public AdListener2<Ad2> presentListener;
    public AdListener2<Ad2> showCallback;

    private Map<String, Object> extras;
    private T ad;
    private String adUnitId;

    private AdListener2<Ad2> loadTarget() {
        if (listener != null) {
            return listener;
        }
        return loadListener != null ? loadListener : loadCallback;
    }

    private AdListener2<Ad2> showTarget() {
        if (callback != null) {
            return callback;
        } else if (showListener != null) {
            return showListener;
        } else if (fallbackListener != null) {
            return fallbackListener;
        }
        return presentListener != null ? presentListener : showCallback;
    }

    // ---- the extras of the load

    public void setParams(Map<String, Object> params) {
        this.extras = params;
    }

    public void applyParams(Map<String, Object> params) {
        setParams(params);
    }

    public void applySettings(Map<String, Object> params) {
        setParams(params);
    }

    public void applyOptions(Map<String, Object> params) {
        setParams(params);
    }

    public void applyExtras(Map<String, Object> params) {
        setParams(params);
    }

    public void configure(Map<String, Object> params) {
        setParams(params);
    }

    public void updateParams(Map<String, Object> params) {
        setParams(params);
    }

    public void setExtras(Map<String, Object> params) {
        setParams(params);
    }

    public void storeParams(Map<String, Object> params) {
        setParams(params);
    }

    // ---- the ad

    public void setAd(T ad) {
        this.ad = ad;
    }

    public void bind(T ad) {
        setAd(ad);
    }

    public void attach(T ad) {
        setAd(ad);
    }

    public void setOwner(T ad) {
        setAd(ad);
    }

    public void markRequested(T ad) {
        setAd(ad);
    }

    /**
     * The ad unit id of the show request.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Drops both listeners, the ad and the extras, so later events reach nobody.
     */
    public void clear() {
        listener = null;
        loadListener = null;
        loadCallback = null;
        callback = null;
        showListener = null;
        fallbackListener = null;
        presentListener = null;
        showCallback = null;
        extras = null;
        ad = null;
        adUnitId = null;
    }

    public void reset() {
        clear();
    }

    public void release() {
        clear();
    }

    // ---- loaded: the load listener's onAdLoaded

    @Override
    public void onAdLoaded(T ad) {
        AdListener2<Ad2> target = loadTarget();
        if (target != null) {
            target.onAdLoaded(ad);
        }
    }

    /**
     * The elapsed milliseconds of the load are not handed on; AdListener2 has no place for them.
     */
    public void onAdLoaded(T ad, long elapsedMs) {
        onAdLoaded(ad);
    }

    public void notifyLoaded(T ad) {
        onAdLoaded(ad);
    }

    public void notifyLoaded(T ad, long elapsedMs) {
        onAdLoaded(ad);
    }

    public void onLoaded(T ad, long elapsedMs) {
        onAdLoaded(ad);
    }

    public void loaded(T ad) {
        onAdLoaded(ad);
    }

    // ---- load failed: the load listener's onAdFailedToLoad

    @Override
    public void onAdFailedToLoad(T ad, int code) {
        AdListener2<Ad2> target = loadTarget();
        if (target != null) {
            target.onAdFailedToLoad(ad, code);
        }
    }

    public void onAdFailedToLoad(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    public void notifyFailed(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    public void notifyFailedTimed(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    public void notifyFailedToLoad(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    public void onLoadFailed(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    public void notifyLoadFailed(T ad, int code) {
        onAdFailedToLoad(ad, code);
    }

    public void failedToLoad(T ad, int code) {
        onAdFailedToLoad(ad, code);
    }

    /**
     * Called both while loading and from loadAd: 100008 (not ready) is a failed show, any other
     * code a failed load.
     */
    public void notifyFailed(T ad, int code) {
        if (code == NOT_READY) {
            onAdRetry(ad, code);
        } else {
            onAdFailedToLoad(ad, code);
        }
    }

    // ---- the show failed: the show listener's onAdRetry

    @Override
    public void onAdRetry(T ad, int code) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdRetry(ad, code);
        }
    }

    public void notifyRetry(T ad, int code) {
        onAdRetry(ad, code);
    }

    public void notifyShowFailed(T ad, int code) {
        onAdRetry(ad, code);
    }

    public void onShowFailed(T ad, int code) {
        onAdRetry(ad, code);
    }

    public void onAdFailedToShow(T ad, int code) {
        onAdRetry(ad, code);
    }

    public void retry(T ad, int code) {
        onAdRetry(ad, code);
    }

    // ---- the show was started (the SDK's show call returned, or the view was rendered):
    // onAdStarted

    public void notifyStarted(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdStarted(ad);
        }
    }

    public void markShown(T ad) {
        notifyStarted(ad);
    }

    public void onShowInvoked(T ad) {
        notifyStarted(ad);
    }

    public void notifyShowCalled(T ad) {
        notifyStarted(ad);
    }

    public void notifyReady(T ad) {
        notifyStarted(ad);
    }

    public void onRendered(T ad) {
        notifyStarted(ad);
    }

    public void started(T ad) {
        notifyStarted(ad);
    }

    // ---- shown: onAdClicked

    public void notifyShown(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdClicked(ad);
        }
    }

    public void onShown(T ad) {
        notifyShown(ad);
    }

    public void onAdShown(T ad) {
        notifyShown(ad);
    }

    // ---- impression (opened, exposed): onAdOpened

    public void notifyOpened(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdOpened(ad);
        }
    }

    public void notifyImpression(T ad) {
        notifyOpened(ad);
    }

    public void notifyExposed(T ad) {
        notifyOpened(ad);
    }

    public void onImpression(T ad) {
        notifyOpened(ad);
    }

    public void onAdExposure(T ad) {
        notifyOpened(ad);
    }

    public void opened(T ad) {
        notifyOpened(ad);
    }

    // ---- clicked: onAdImpression

    public void notifyClicked(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdImpression(ad);
        }
    }

    @Override
    public void onAdClicked(T ad) {
        notifyClicked(ad);
    }

    public void onClicked(T ad) {
        notifyClicked(ad);
    }

    public void clicked(T ad) {
        notifyClicked(ad);
    }

    // ---- left the app: onAdClosed

    public void notifyLeftApp(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdClosed(ad);
        }
    }

    @Override
    public void onAdLeftApp(T ad) {
        notifyLeftApp(ad);
    }

    public void onLeftApplication(T ad) {
        notifyLeftApp(ad);
    }

    // ---- closed (dismissed): onAdLeftApp

    public void notifyClosed(T ad) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onAdLeftApp(ad);
        }
    }

    @Override
    public void onAdClosed(T ad) {
        notifyClosed(ad);
    }

    public void onClosed(T ad) {
        notifyClosed(ad);
    }

    public void onDismissed(T ad) {
        notifyClosed(ad);
    }

    public void closed(T ad) {
        notifyClosed(ad);
    }

    // ---- rewarded (completed): onUserEarnedReward

    @Override
    public void onUserEarnedReward(T ad, RewardItem reward) {
        AdListener2<Ad2> target = showTarget();
        if (target != null) {
            target.onUserEarnedReward(ad, reward);
        }
    }

    public void notifyRewarded(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    /**
     * The amount and name are not handed on; no listener reads them.
     */
    public void notifyRewarded(T ad, int amount, String name) {
        onUserEarnedReward(ad, new AdCompleteEvent());
    }

    public void notifyReward(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    public void notifyCompleted(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    public void onCompleted(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    public void onAdCompleted(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    public void rewarded(T ad, RewardItem reward) {
        onUserEarnedReward(ad, reward);
    }

    public void notifyComplete(T ad) {
        onUserEarnedReward(ad, new AdCompleteEvent());
    }
}
