// Stand-in for the TaurusX ad SDK's impression tracker
// (com.taurusx.ads.core.internal.impression.ImpressionTracker): a tracked view makes its impression
// when it is attached to a window. Nothing measures what is visible.
package com.taurusx.ads.core.internal.impression;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ImpressionTracker {
    private final Map<View, View.OnAttachStateChangeListener> tracked = new HashMap<>();

    public ImpressionTracker(Context context) {
    }

    public void setIsInnerAdapter(boolean innerAdapter) {
    }

    /** A null view is ignored; a view already attached makes its impression at once. */
    public void track(final View view, final SimpleImpressionInterface impression) {
        if (view == null) {
            return;
        }
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impression.recordImpression(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        tracked.put(view, listener);
        view.addOnAttachStateChangeListener(listener);
        if (view.isAttachedToWindow()) {
            impression.recordImpression(view);
        }
    }

    public void destroy() {
        for (Map.Entry<View, View.OnAttachStateChangeListener> entry : tracked.entrySet()) {
            entry.getKey().removeOnAttachStateChangeListener(entry.getValue());
        }
        tracked.clear();
    }
}
