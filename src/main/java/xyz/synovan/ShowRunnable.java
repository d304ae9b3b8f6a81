/*
 * Refreshes the mix-view ad in its container and shows the banner helper. The helper keeps its
 * current position and offsets. The container is shown even when no new view was produced.
 */
package xyz.synovan;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class ShowRunnable implements Runnable {
    final MixViewAdManager manager;

    public ShowRunnable(MixViewAdManager manager) {
        this.manager = manager;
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
        manager.getUnityHelper().show();
    }
}
