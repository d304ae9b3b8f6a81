/*
 * Makes the helper's view visible; UnityBannerHelper.show posts it right after a layout update.
 */
package xyz.synovan;

import android.view.View;

final class ShowUnityViewRunnable implements Runnable {
    final UnityBannerHelper manager;

    ShowUnityViewRunnable(UnityBannerHelper manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.unityView.setVisibility(View.VISIBLE);
    }
}
