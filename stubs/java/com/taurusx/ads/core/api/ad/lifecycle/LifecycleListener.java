// Stand-in for the TaurusX ad SDK's activity lifecycle listener
// (com.taurusx.ads.core.api.ad.lifecycle.LifecycleListener).
package com.taurusx.ads.core.api.ad.lifecycle;

import android.app.Activity;

public interface LifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}
