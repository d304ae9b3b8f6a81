// Stand-in for Chartboost's Chartboost (com.chartboost.sdk): start, lifecycle and the per-location
// cache of interstitials and rewarded videos. A cache request completes on the main looper, unless
// the location is empty, and tells the delegate; a show uses the cached ad up and answers on the main
// looper through the delegate: the reward for a rewarded video, then dismissed. Nothing is drawn or
// fetched.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<String>();
    private static final Set<String> cachedRewardedVideos = new HashSet<String>();
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    // Nothing is drawn, so the host's lifecycle needs no handling.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        cache(cachedInterstitials, location, new Runnable() {
            @Override
            public void run() {
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (!cachedInterstitials.remove(location)) {
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                delegate.didDismissInterstitial(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        cache(cachedRewardedVideos, location, new Runnable() {
            @Override
            public void run() {
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        if (!cachedRewardedVideos.remove(location)) {
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    private static void cache(final Set<String> cached, final String location, final Runnable cachedAnswer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(location)) {
                    cached.add(location);
                    if (delegate != null) {
                        cachedAnswer.run();
                    }
                }
            }
        });
    }

    /** Runs the delegate's answer on the main looper, when a delegate is set. */
    private static void answer(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    answer.run();
                }
            }
        });
    }
}
