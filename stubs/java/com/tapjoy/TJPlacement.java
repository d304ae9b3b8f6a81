// Stand-in for Tapjoy's TJPlacement (com.tapjoy): one named placement and its listener. A content
// request answers on the main looper: request success and content ready, or a request failure when
// the placement name is empty. A show of ready content answers on the main looper: shown, a reward
// request (the placement's name as the item, a quantity of 1), then dismissed. Nothing is drawn or
// fetched.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TJPlacement {
    /** The error code of a request that got no content. */
    private static final int NO_CONTENT = 204;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(NO_CONTENT, "No content available"));
                    return;
                }
                listener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shows ready content once; without it nothing happens. */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onContentShow(TJPlacement.this);
                listener.onRewardRequest(TJPlacement.this, new TJActionRequest() {
                }, name, 1);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }

    @Override
    public String toString() {
        return "TJPlacement " + name;
    }
}
