// Stand-in for the HyAdX ads SDK's timed image ad. load answers on the main looper (loaded and
// ready, or a failure for an empty slot id); its view is a plain view of the given pixel size;
// show of a loaded ad answers shown. Nothing is drawn or fetched.
package com.hytt.hyadxopensdk.hyadxopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

public class HyAdXOpenImageAd {
    private final String slotId;
    private final HyAdXOpenListener listener;
    private final View view;
    private boolean loaded;

    public HyAdXOpenImageAd(Activity activity, String slotId, int showSeconds, int width, int height,
                            int imageWidth, int imageHeight, HyAdXOpenListener listener) {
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
                    listener.onFail();
                    return;
                }
                loaded = true;
                listener.onLoad();
                listener.onReady();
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
                listener.isShow();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
