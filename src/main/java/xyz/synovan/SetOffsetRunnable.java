/*
 * Refreshes the mix-view ad in its container, then shows the banner helper at dp offsets from the
 * top-left corner. When the manager has a ready adapter, run swaps its view into the shared
 * container, stretched to fill it. It always ends by calling setOffset and then show; with no new
 * view, the container's current contents are shown.
 */
package xyz.synovan;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class SetOffsetRunnable implements Runnable {
    final MixViewAdManager manager;
    final int horizontalOffset;
    final int verticalOffset;

    public SetOffsetRunnable(MixViewAdManager manager, int horizontalOffset, int verticalOffset) {
        this.manager = manager;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void run() {
        if (manager.getReadyAdapter() != null) {
            View adView = null;
            try {
                adView = manager.getAdView();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            if (adView != null) {
                manager.getContainer().removeAllViews();
                manager.getContainer().addView(adView);
                // addView into the FrameLayout container gives the view FrameLayout params, which
                // is what lets this cast hold.
                FrameLayout.LayoutParams adViewLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                adViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(adViewLayoutParams);
            }
        }

        manager.getUnityHelper().setOffset(horizontalOffset, verticalOffset);
        manager.getUnityHelper().show();
    }
}
