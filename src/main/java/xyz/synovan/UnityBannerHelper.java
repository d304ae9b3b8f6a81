/*
 * Floats a view over an Activity's content area, either at one of several anchored spots or at
 * explicit dp offsets. The constructor adds the view, hidden, to android.R.id.content, records the
 * top of any UnityPlayer child and registers a root layout listener. Every public call posts its
 * work with runOnUiThread. The setters store position and offsets, then post UpdateLayoutRunnable,
 * which rebuilds the margins through getLayoutParams while the view is showing. show, hide and the
 * setters use unityView and container, which only the constructor's posted block assigns.
 */
package xyz.synovan;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.taurusx.ads.core.api.ad.UnityAdPosition;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ScreenUtil;

public final class UnityBannerHelper {
    /**
     * Compared against each content child's runtime class name to find the player view.
     */
    private final String unityPlayerClassName = "com.unity3d.player.UnityPlayer";
    Activity activity;
    ViewGroup container;
    View unityView;
    /**
     * True until show; UpdateLayoutRunnable and the layout listener do nothing while it is set.
     */
    boolean hidden;
    /**
     * Pixel size applied by getLayoutParams when positive; 0 keeps WRAP_CONTENT.
     */
    public int height;
    public int width;
    // -1: no fixed position, the view is placed by the offsets alone
    int position = -1;
    int horizontalOffset;  // dp
    int verticalOffset;    // dp
    /**
     * Screen y of the player view found in the constructor, added to the top margin in offset
     * mode; stays 0 when no player view is found.
     */
    int unityViewTop;
    /**
     * Kept so destroy can remove the same listener instance from the root view.
     */
    View.OnLayoutChangeListener layoutListener;

    /**
     * Safe-area insets in pixels; all zero unless a display cutout reports some.
     */
    static final class Insets {
        int top;
        int bottom;
        int left;
        int right;

        Insets() {
            top = 0;
            bottom = 0;
            left = 0;
            right = 0;
        }
    }

    /**
     * The view is made GONE before it is added with params from getLayoutParams, so it stays
     * invisible until show.
     */
    public UnityBannerHelper(final Activity activity, final View unityView) {
        this.activity = activity;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBannerHelper.this.unityView = unityView;
                UnityBannerHelper.this.horizontalOffset = 0;
                UnityBannerHelper.this.verticalOffset = 0;
                UnityBannerHelper.this.hidden = true;
                UnityBannerHelper.this.position = -1;
                UnityBannerHelper.this.unityView.setVisibility(View.GONE);

                UnityBannerHelper.this.container = (ViewGroup) UnityBannerHelper.this.activity.findViewById(android.R.id.content);

                View unityPlayerView = null;
                // Stops at the first child whose class name matches exactly; a subclass of the
                // player has a different name and is not matched.
                for (int i = 0, count = UnityBannerHelper.this.container.getChildCount(); i < count; i++) {
                    View child = UnityBannerHelper.this.container.getChildAt(i);
                    String className = child.getClass().getName();
                    if (className.equals(UnityBannerHelper.this.unityPlayerClassName)) {
                        unityPlayerView = child;
                        break;
                    }
                }

                if (unityPlayerView != null) {
                    int[] location = new int[2];
                    try {
                        // A failure here is printed and leaves unityViewTop at 0.
                        unityPlayerView.getLocationOnScreen(location);
                        UnityBannerHelper.this.unityViewTop = location[1];
                        LogUtil.d("UnityViewer", "UnityPlayer Location: [" + location[0] + ", " + location[1] + "]");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                UnityBannerHelper.this.container.addView(UnityBannerHelper.this.unityView, layoutParams);

                UnityBannerHelper.this.layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only a real bounds change triggers a relayout, and only while the view
                        // is showing.
                        boolean change = (left != oldLeft) || (right != oldRight) || (bottom != oldBottom) || (top != oldTop);
                        if (!change) {
                            return;
                        }

                        if (!hidden) {
                            activity.runOnUiThread(new UpdateLayoutRunnable(UnityBannerHelper.this));
                        }
                    }
                };
                // Listening on the decor's root view lets any change in window bounds recompute
                // the margins.
                activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(layoutListener);
            }
        });
    }

    public boolean isShowing() {
        return !hidden;
    }

    /**
     * Clears hidden first so the posted UpdateLayoutRunnable is not skipped. If hide removed the
     * view, it is re-added with fresh params and made visible. Otherwise the params are refreshed
     * and ShowUnityViewRunnable is posted after, so the view appears with updated margins.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = false;
                if (unityView.getParent() == null) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    container.addView(unityView, layoutParams);
                    unityView.setVisibility(View.VISIBLE);
                } else {
                    activity.runOnUiThread(new UpdateLayoutRunnable(UnityBannerHelper.this));
                    activity.runOnUiThread(new ShowUnityViewRunnable(UnityBannerHelper.this));
                }
            }
        });
    }

    /**
     * Removes the view from the container as well as hiding it, which is why show checks for a
     * null parent.
     */
    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = true;
                unityView.setVisibility(View.GONE);
                container.removeView(unityView);
            }
        });
    }

    /**
     * Removing the view is posted to the UI thread, while the listener is removed at once on the
     * calling thread.
     */
    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unityView != null) {
                    ViewParent parent = unityView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(unityView);
                    }
                }
            }
        });
        activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * Anchored placement. Offsets are reset to 0, so setPosition drops offsets given earlier.
     */
    public void setPosition(final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBannerHelper.this.position = position;
                UnityBannerHelper.this.horizontalOffset = 0;
                UnityBannerHelper.this.verticalOffset = 0;
                activity.runOnUiThread(new UpdateLayoutRunnable(UnityBannerHelper.this));
            }
        });
    }

    /**
     * Switches to offset mode by setting position to -1; the offsets are in dp.
     */
    public void setOffset(final int horizontalOffset, final int verticalOffset) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBannerHelper.this.position = -1;
                UnityBannerHelper.this.horizontalOffset = horizontalOffset;
                UnityBannerHelper.this.verticalOffset = verticalOffset;
                activity.runOnUiThread(new UpdateLayoutRunnable(UnityBannerHelper.this));
            }
        });
    }

    /**
     * Keeps both anchor and offsets; getLayoutParams then shifts the view from that anchor.
     */
    public void setPositionAndOffset(final int position, final int horizontalOffset, final int verticalOffset) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBannerHelper.this.position = position;
                UnityBannerHelper.this.horizontalOffset = horizontalOffset;
                UnityBannerHelper.this.verticalOffset = verticalOffset;
                activity.runOnUiThread(new UpdateLayoutRunnable(UnityBannerHelper.this));
            }
        });
    }

    /**
     * Builds fresh params on each call from width, height, position, offsets and the current
     * cutout insets.
     */
    FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        LogUtil.d("UnityViewer", "getLayoutParams: " + UnityAdPosition.getDesc(position));
        // Default gravity, kept for -1 and 2.
        int gravity = Gravity.TOP | Gravity.LEFT;
        switch (position) {
            case -1:
            case 2:
                break;
            case 0:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            default:
                LogUtil.d("BannerAdUnityUtil",
                        "Attempted to position ad with invalid ad position: ".concat(String.valueOf(position)));
                // an unknown position falls back to bottom center
            case 1:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 5:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 6:
                gravity = Gravity.CENTER;
                break;
        }
        params.gravity = gravity;

        Insets insets;
        boolean invalid;
        // Offset mode (-1) ignores the cutout, so its insets stay zero.
        if (invalid = position == -1) {
            insets = new Insets();
        } else {
            insets = new Insets();
            // Cutout insets exist only from API 28; earlier versions, and windows without root
            // insets or a cutout, leave them zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowInsets w = window.getDecorView().getRootWindowInsets();
                    if (w != null) {
                        DisplayCutout displayCutout = w.getDisplayCutout();
                        if (displayCutout != null) {
                            insets.top = displayCutout.getSafeInsetTop();
                            insets.left = displayCutout.getSafeInsetLeft();
                            insets.bottom = displayCutout.getSafeInsetBottom();
                            insets.right = displayCutout.getSafeInsetRight();
                            LogUtil.d("UnityViewer", "Insets, top-" + insets.top + ", left-" + insets.left + ", bottom-" + insets.bottom + ", right-" + insets.right);
                        }
                    }
                }
            }
        }
        int insetsLeft = insets.left;
        int insetsTop = insets.top;
        // Bottom and right insets apply in both modes; the left and top ones are applied per mode
        // below.
        params.bottomMargin = insets.bottom;
        params.rightMargin = insets.right;
        if (invalid) {
            // With zero insets this clamp only raises a value below 0 to 0, so the view cannot
            // start left of the content area.
            int left = (int) DensityUtil.dpToPx(horizontalOffset);
            if (left < insetsLeft) {
                left = insetsLeft;
            }
            int top = (int) DensityUtil.dpToPx(verticalOffset);
            if (top < insetsTop) {
                top = insetsTop;
            }
            params.leftMargin = left;
            // unityViewTop shifts offset placement below the player's own top. For example, a
            // player at screen y 60 with an offset converting to 40 px gives topMargin 100.
            params.topMargin = top + unityViewTop;
        } else {
            params.leftMargin = insetsLeft;
            // Top-anchored positions 0, 2 and 3 start below the top inset.
            if (position == 0 || position == 2 || position == 3) {
                params.topMargin = insetsTop;
            }
            // For bottom-anchored gravity (1, 4, 5 and unknown values), the vertical offset lowers
            // bottomMargin; for 0, 2, 3 and 6 it raises topMargin, and a positive offset moves the
            // view down in both cases. For example, position 1 with bottom inset 30 and an offset
            // converting to 10 px gives bottomMargin 20.
            if (position != 0 && position != 2 && position != 3 && position != 6) {
                params.bottomMargin -= ScreenUtil.dp2px(activity, verticalOffset);
            } else {
                params.topMargin += ScreenUtil.dp2px(activity, verticalOffset);
            }
            // Positions 3 and 5, plus unknown values, apply the horizontal offset by shrinking
            // rightMargin; the rest grow leftMargin, so a positive offset moves the view right
            // either way.
            if (position != 0 && position != 1 && position != 2 && position != 4 && position != 6) {
                params.rightMargin -= ScreenUtil.dp2px(activity, horizontalOffset);
            } else {
                params.leftMargin += ScreenUtil.dp2px(activity, horizontalOffset);
            }
        }
        return params;
    }
}
