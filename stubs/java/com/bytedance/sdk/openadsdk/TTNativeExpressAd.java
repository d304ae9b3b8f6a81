// Stand-in for the Bytedance (Pangle) ads SDK's express ad. render answers render success on the
// main looper with the accepted size; its view is a plain view that, attached to a window once
// rendered, answers shown. Nothing is drawn or fetched.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    /** The interaction type passed with view events; the stand-in has none to tell. */
    private static final int INTERACTION_TYPE_UNKNOWN = 0;

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (rendered) {
                    show();
                }
            }
        };
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                rendered = true;
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight);
                }
                if (view.isAttachedToWindow()) {
                    show();
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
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
                    listener.onAdShow(view, INTERACTION_TYPE_UNKNOWN);
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
