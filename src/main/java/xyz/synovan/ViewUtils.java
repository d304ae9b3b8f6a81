package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers for putting ad views into containers. The adapters call the same two operations
 * under several names; each name below says which one it is.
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

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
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

    public static void prepareContainer(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void detachFrom(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void clearContainer(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void attachTo(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void prepare(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void replaceChild(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void replaceChildren(ViewGroup container, View view) {
        clearSiblings(container, view);
    }

    public static void resetChild(ViewGroup container, View view) {
        clearSiblings(container, view);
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

    public static void detach(View view) {
        detachFromParent(view);
    }

    public static void prepareForAttach(View view) {
        detachFromParent(view);
    }

    public static void removeFromParent(View view) {
        detachFromParent(view);
    }

    public static void prepareView(View view) {
        detachFromParent(view);
    }

    public static void prepare(View view) {
        detachFromParent(view);
    }
}
