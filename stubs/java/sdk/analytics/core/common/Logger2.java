// Stand-in for the logger of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.common.Logger2): each line goes to android.util.Log and to the app's
// LogSink through LogManager.
package sdk.analytics.core.common;

import android.content.Context;
import android.util.Log;

import sdk.analytics.logging.LogManager;
import xyz.synovan.Tag;

public final class Logger2 {
    private static final String TAG = "sdk.analytics";
    /** The tag given to init, or null before it. */
    public static volatile Tag tag;

    private Logger2() {
    }

    public static void init(Context context, Tag logTag) {
        tag = logTag;
    }

    /** t may be null. */
    public static void log(String message, Throwable t) {
        Log.d(TAG, message, t);
        LogManager.log(t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }
}
