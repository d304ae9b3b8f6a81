// Stand-in for AdColony's AdColony (com.adcolony.sdk): configuration, interstitial requests and the
// one reward listener. A request answers on the main looper through its listener: filled, or not
// filled when the zone id is empty. Nothing is fetched.
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class AdColony {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String appId;
    private static List<String> zoneIds;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Application application, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = Arrays.asList(zoneIds);
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
