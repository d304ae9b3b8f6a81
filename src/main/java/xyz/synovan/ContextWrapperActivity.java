/*
 * Lets code that demands an Activity run with any Context: the wrapper attaches the given context
 * as its base and sends window-manager, system-service and activity-start calls straight to it.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

/**
 * Activity shell that forwards to a plain Context, for APIs that require an Activity.
 */
final class ContextWrapperActivity extends Activity {
    final Context context;

    ContextWrapperActivity(Context base) {
        this.context = base;
        attachBaseContext(base);
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    @Override
    public void startActivity(Intent intent) {
        // A context that is not an Activity can only start an activity in a new task, so the flag
        // is added before forwarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
