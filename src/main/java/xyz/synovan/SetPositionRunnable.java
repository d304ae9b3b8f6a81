/*
 * Refreshes the mix-view ad in its container, then shows the banner helper at an anchored
 * position. setPosition resets any earlier offsets to zero. The helper is shown even when no new
 * ad view could be built.
 */
package xyz.synovan;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class SetPositionRunnable implements Runnable {
    final MixViewAdManager manager;
    final int position;

    public SetPositionRunnable(MixViewAdManager manager, int position) {
        this.manager = manager;
        this.position = position;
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
                // The container is a FrameLayout, so after addView these params are FrameLayout
                // ones.
                FrameLayout.LayoutParams adViewLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                adViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(adViewLayoutParams);
            }
        }

        manager.getUnityHelper().setPosition(position);
        manager.getUnityHelper().show();
    }
}
