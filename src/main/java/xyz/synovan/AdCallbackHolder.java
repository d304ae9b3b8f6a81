package xyz.synovan;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.Map;

/**
 * Holds one adapter's ad, its extras and two listeners: the load listener that load() receives
 * and the show listener that show() receives. The adapters report their SDK's events here, one
 * method an event, each name meaning what it says (notifyClicked is a click, notifyClosed a close).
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
     * The load listener.
     */
    public AdListener2<Ad2> loadListener;

    /**
     * The show listener.
     */
    public AdListener2<Ad2> showListener;

    private Map<String, Object> extras;
    private T ad;
    private String adUnitId;

    // ---- the extras of the load

    public void setParams(Map<String, Object> params) {
        this.extras = params;
    }

    // ---- the ad

    public void setAd(T ad) {
        this.ad = ad;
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
        loadListener = null;
        showListener = null;
        extras = null;
        ad = null;
        adUnitId = null;
    }

    // ---- loaded: the load listener's onAdLoaded

    @Override
    public void onAdLoaded(T ad) {
        AdListener2<Ad2> target = loadListener;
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

    // ---- load failed: the load listener's onAdFailedToLoad

    @Override
    public void onAdFailedToLoad(T ad, int code) {
        AdListener2<Ad2> target = loadListener;
        if (target != null) {
            target.onAdFailedToLoad(ad, code);
        }
    }

    public void onAdFailedToLoad(T ad, int code, long elapsedMs) {
        onAdFailedToLoad(ad, code);
    }

    /**
     * Called both while loading and from show: 100008 (not ready) is a failed show, any other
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
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdRetry(ad, code);
        }
    }

    // ---- the show was started (the SDK's show call returned, or the view was rendered):
    // onAdStarted

    public void notifyStarted(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdStarted(ad);
        }
    }

    // ---- shown: onAdShown

    public void notifyShown(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdShown(ad);
        }
    }

    // ---- impression (opened, exposed): onAdImpression

    public void notifyOpened(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdImpression(ad);
        }
    }

    // ---- clicked: onAdClicked

    public void notifyClicked(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdClicked(ad);
        }
    }

    // ---- left the app: onAdLeftApp

    public void notifyLeftApp(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdLeftApp(ad);
        }
    }

    // ---- closed (dismissed): onAdClosed

    public void notifyClosed(T ad) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onAdClosed(ad);
        }
    }

    // ---- rewarded (completed): onUserEarnedReward

    @Override
    public void onUserEarnedReward(T ad, RewardItem reward) {
        AdListener2<Ad2> target = showListener;
        if (target != null) {
            target.onUserEarnedReward(ad, reward);
        }
    }

    /**
     * The amount and name are not handed on; no listener reads them.
     */
    public void onUserEarnedReward(T ad, int amount, String name) {
        onUserEarnedReward(ad, new AdCompleteEvent());
    }
}
