// Stand-in for ironSource's IronSource (com.ironsource.mediationsdk): init, the mediated
// interstitial and rewarded video, and the demand-only ones by instance id. Every answer comes on the
// main looper through the listeners set here. Mediated ads need an init with a non-empty app key
// (the interstitial loads on request, the rewarded video loads itself after init and again after each
// show); demand-only ones get no fill when the instance id is empty. A show answers opened, shown,
// closed, with the reward for rewarded videos. Nothing is drawn or fetched.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    /** The load error the callers know: no ad to load. */
    private static final int ERROR_LOAD_NO_FILL = 1035;
    /** The show error the callers know: no ad to show. */
    private static final int ERROR_SHOW_NO_FILL = 509;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static String demandOnlyAppKey;
    private static boolean trackNetworkState;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static final Set<String> demandOnlyInterstitialsReady = new HashSet<String>();
    private static final Set<String> demandOnlyRewardedVideosReady = new HashSet<String>();

    private IronSource() {
    }

    /**
     * The adUnits argument is ignored, so the rewarded video loads even when REWARDED_VIDEO is not
     * listed; ironSource starts only the units it is given.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
        if (!TextUtils.isEmpty(appKey)) {
            loadRewardedVideo();
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        demandOnlyAppKey = appKey;
    }

    /**
     * The flag is kept but never read; ironSource, when told to track, watches connectivity and
     * changes ad availability as the network comes and goes.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    // Nothing is drawn, so the host's lifecycle needs no handling.
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = !TextUtils.isEmpty(appKey);
                if (interstitialListener == null) {
                    return;
                }
                if (interstitialReady) {
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_LOAD_NO_FILL, "No ad to load"));
                }
            }
        });
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_SHOW_NO_FILL, "No ad to show"));
                    return;
                }
                // All three events fire in one pass, so closed follows at once; ironSource sends
                // closed only when the user dismisses the ad.
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = rewardedVideoListener;
                if (!available) {
                    if (listener != null) {
                        listener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_SHOW_NO_FILL, "No ad to show"));
                    }
                    return;
                }
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoAdStarted();
                    listener.onRewardedVideoAdEnded();
                    // The reward comes on every show, with an empty placement; ironSource rewards
                    // only a watched video, and its placement names the reward and its amount.
                    listener.onRewardedVideoAdRewarded(new Placement());
                    listener.onRewardedVideoAdClosed();
                }
                loadRewardedVideo();
            }
        });
    }

    /** The mediated rewarded video loads itself: after init and after each show. */
    private static void loadRewardedVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandOnlyInterstitialsReady.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean filled = !TextUtils.isEmpty(instanceId);
                if (filled) {
                    demandOnlyInterstitialsReady.add(instanceId);
                }
                ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onInterstitialAdReady(instanceId);
                } else {
                    listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(ERROR_LOAD_NO_FILL, "No ad to load"));
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = demandOnlyInterstitialsReady.remove(instanceId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW_NO_FILL, "No ad to show"));
                    return;
                }
                // Opened and closed come back to back here; ironSource reports closed only when
                // the user closes the interstitial.
                listener.onInterstitialAdOpened(instanceId);
                listener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewardedVideosReady.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean filled = !TextUtils.isEmpty(instanceId);
                if (filled) {
                    demandOnlyRewardedVideosReady.add(instanceId);
                }
                ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onRewardedVideoAdLoadSuccess(instanceId);
                } else {
                    listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(ERROR_LOAD_NO_FILL, "No ad to load"));
                }
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = demandOnlyRewardedVideosReady.remove(instanceId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW_NO_FILL, "No ad to show"));
                    return;
                }
                // The reward is given with no video watched, and closed follows at once, unlike
                // ironSource, where both wait on the user.
                listener.onRewardedVideoAdOpened(instanceId);
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }
}
