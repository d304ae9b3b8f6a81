/*
 * Recomputes the helper's layout params and applies them to its view. It does nothing while the
 * view is hidden or not yet assigned.
 */
package xyz.synovan;

import android.widget.FrameLayout;

final class UpdateLayoutRunnable implements Runnable {
    final UnityBannerHelper manager;

    UpdateLayoutRunnable(UnityBannerHelper manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.unityView != null && !manager.hidden) {
            FrameLayout.LayoutParams params = manager.getLayoutParams();
            manager.unityView.setLayoutParams(params);
        }
    }
}
