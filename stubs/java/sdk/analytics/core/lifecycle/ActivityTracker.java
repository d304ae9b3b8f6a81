// Stand-in for the activity tracker of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.lifecycle.ActivityTracker): a resumed activity opens a page on the event
// manager, and its pause stops and removes it.
package sdk.analytics.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sdk.analytics.core.event.EventManager;
import xyz.synovan.Filter;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public ActivityTracker(Filter filter) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventManager.openPage(activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventManager.closePage();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
