/*
 * Initialization listener handed to MoPub by the rewarded video adapter; it does nothing when
 * setup finishes.
 */
package xyz.synovan;

import com.mopub.common.SdkInitializationListener;

final class SdkInitCallback implements SdkInitializationListener {
    @Override
    public void onInitializationFinished() {
        // SDK initialization has finished.
    }
}
