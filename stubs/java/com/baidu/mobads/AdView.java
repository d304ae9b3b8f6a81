// Stand-in for the Baidu ads SDK's banner view, and its app start (setAppSid): a plain view that
// draws and fetches nothing. Built, it answers on the main looper through its listener (ready, or
// a no-fill failure for an empty placement id); attached to a window once ready, it answers shown.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

public class AdView extends View {
    private static String appSid;

    private final String adPlaceId;
    private AdViewListener listener;
    private boolean ready;
    private boolean shown;
    private boolean destroyed;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        // The request starts here; its answer goes to the listener set by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(AdView.this.adPlaceId)) {
                    listener.onAdFailed("no fill");
                    return;
                }
                ready = true;
                listener.onAdReady(AdView.this);
                if (isAttachedToWindow()) {
                    show();
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready) {
            show();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    private void show() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdShow(new JSONObject());
                }
            }
        });
    }
}
