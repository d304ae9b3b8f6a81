// Stand-in for the HyAdX ads SDK's banner. load answers on the main looper (loaded, or a no-fill
// failure for an empty slot id); its view is a plain view of the given pixel size; show of a
// loaded banner answers pre-show and shown. Nothing is drawn or fetched.
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenBannerListener;

public class HyAdXOpenBannerAd {
    private static final int NO_FILL = 3;

    private final String slotId;
    private final HyAdXOpenBannerListener listener;
    private final View view;
    private boolean loaded;

    public HyAdXOpenBannerAd(Activity activity, String slotId, int width, int height, HyAdXOpenBannerListener listener) {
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
                    listener.onFail(String.valueOf(NO_FILL), "no fill", HyAdXOpenSdk.getInstance().getAppId(), slotId);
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
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPreShow();
                listener.onShow();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
