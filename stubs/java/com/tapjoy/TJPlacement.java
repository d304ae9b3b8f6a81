// Stand-in for Tapjoy's TJPlacement (com.tapjoy): one named placement and its listener. The callers
// never request its content, so it never becomes ready. A show of ready content answers on the main
// looper: shown, then dismissed. Nothing is drawn or fetched.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public final class TJPlacement {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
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
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }

    @Override
    public String toString() {
        return "TJPlacement " + name;
    }
}
