package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers for putting ad views into containers: clearing a container for a view, and taking
 * a view out of its parent.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Rounds to the nearest pixel with the context's display density; 50dp at density 2.0 gives
     * 100px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Removes every child of the container except view. The view itself is not added: a view that
     * was already in the container stays there, so the caller's "already in this container" check
     * still finds it, and any other view is added by the caller.
     */
    public static void clearSiblings(ViewGroup container, View view) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) != view) {
                container.removeViewAt(i);
            }
        }
    }

    /**
     * Takes the view out of its parent, if it has one, so that it can be added elsewhere.
     */
    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
