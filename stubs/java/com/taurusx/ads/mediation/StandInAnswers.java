// Part of the stand-ins for TaurusX's network adapters: how the stand-in networks answer. A load
// answers on the main looper, loaded, or no fill where the line item's "placement_id" is empty; an ad
// view is a plain View that answers clicked when clicked, and, on the main looper, shown once it is
// attached to a window and closed once it is taken off again. Nothing is drawn or fetched.
package com.taurusx.ads.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;

final class StandInAnswers {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAnswers() {
    }

    static boolean hasFill(ILineItem lineItem) {
        return !TextUtils.isEmpty(lineItem.getServerExtras().get("placement_id"));
    }

    static void answerLoad(final ILineItem lineItem, final AdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (hasFill(lineItem)) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdError.NO_FILL());
                }
            }
        });
    }

    static View bind(View view, final AdListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShown();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed();
                    }
                });
            }
        });
        return view;
    }
}
