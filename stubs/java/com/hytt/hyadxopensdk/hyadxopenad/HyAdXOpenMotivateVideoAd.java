// Stand-in for the HyAdX ads SDK's rewarded (motivate) video. load answers on the main looper
// (loaded and ready, or a failure for an empty slot id); show of a loaded ad answers shown, once.
// Its listener has no close or reward. Nothing is drawn or fetched.
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

public class HyAdXOpenMotivateVideoAd {
    private final String slotId;
    private final HyAdXOpenListener listener;
    private boolean loaded;

    public HyAdXOpenMotivateVideoAd(Activity activity, String slotId, HyAdXOpenListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    listener.onFail();
                    return;
                }
                loaded = true;
                listener.onLoad();
                listener.onReady();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.isShow();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
