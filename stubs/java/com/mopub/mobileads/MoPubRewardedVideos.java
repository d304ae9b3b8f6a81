// Stand-in for MoPub's MoPubRewardedVideos (com.mopub.mobileads): rewarded videos by ad unit id. A
// load answers on the main looper through the listener: loaded, or no fill when the ad unit id is
// empty. A show answers started, completed with the reward, and closed; the video is then used up.
// Nothing is drawn or fetched.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedAdUnits = new HashSet<String>();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnits.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean filled = !TextUtils.isEmpty(adUnitId);
                if (filled) {
                    loadedAdUnits.add(adUnitId);
                }
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    /** Without a loaded video for the ad unit it does nothing. */
    public static void showRewardedVideo(final String adUnitId) {
        if (!loadedAdUnits.remove(adUnitId)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
