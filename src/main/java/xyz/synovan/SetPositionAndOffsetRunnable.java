/*
 * Refreshes the mix-view ad in its container, then shows the banner helper anchored at position
 * and shifted by the offsets. The ad view is replaced only when an adapter is ready and getAdView
 * succeeds. setPositionAndOffset and show are always called, in that order, even when no new view
 * was produced.
 */
package xyz.synovan;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class SetPositionAndOffsetRunnable implements Runnable {
    final MixViewAdManager manager;
    final int position;
    final int horizontalOffset;
    final int verticalOffset;

    public SetPositionAndOffsetRunnable(MixViewAdManager manager, int position, int horizontalOffset, int verticalOffset) {
        this.manager = manager;
        this.position = position;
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
                // After addView into the FrameLayout container the view holds FrameLayout params,
                // so the cast holds.
                FrameLayout.LayoutParams adViewLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                adViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                adViewLayoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(adViewLayoutParams);
            }
        }

        manager.getUnityHelper().setPositionAndOffset(position, horizontalOffset, verticalOffset);
        manager.getUnityHelper().show();
    }
}
