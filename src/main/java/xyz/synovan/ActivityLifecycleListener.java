/*
 * Forwards each Android activity lifecycle callback for the application to the LifecycleDispatcher
 * singleton, one dispatcher call per event. AdsFramework.init registers one instance on the
 * Application during its one-time setup, so every activity's create, start, resume, pause, stop
 * and destroy events reach the dispatcher.
 */
package xyz.synovan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    final AdsFramework framework;

    ActivityLifecycleListener(AdsFramework framework) {
        this.framework = framework;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LifecycleDispatcher.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LifecycleDispatcher.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LifecycleDispatcher.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LifecycleDispatcher.getInstance().onStop(activity);
    }

    /**
     * Saving instance state is the one callback with no dispatcher call, so LifecycleDispatcher
     * never sees it.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        LifecycleDispatcher.getInstance().onDestroy(activity);
    }
}
