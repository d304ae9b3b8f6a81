// Stand-in for the TaurusX ad SDK's view helper (com.taurusx.ads.core.api.utils.ViewUtil).
package com.taurusx.ads.core.api.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewUtil {
    private ViewUtil() {
    }

    /** Detaches the view from its parent; a null view or one without a parent is left alone. */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
