// Stand-in for the HyAdX ads SDK's splash. load answers on the main looper (loaded, or a fill
// failure for an empty slot id); its view is a plain view of the given pixel size; show of a
// loaded splash answers shown and dismissed, once. Nothing is drawn or fetched.
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;

public class HyAdXOpenSplashAd {
    private final String slotId;
    private final HyAdXOpenSplashListener listener;
    private final View view;
    private boolean loaded;

    public HyAdXOpenSplashAd(Activity activity, String slotId, int width, int height, HyAdXOpenSplashListener listener) {
        this.slotId = slotId;
        this.listener = listener;
        this.view = new View(activity);
        this.view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    listener.onAdFillFail();
                    return;
                }
                loaded = true;
                listener.onLoad();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onDismiss();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
