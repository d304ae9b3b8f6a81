// Stand-in for the ACCS push SDK's log helper (named by the code in xyz.synovan): lines go to
// android.util.Log under the given tag.
package xyz.synovan;

import android.util.Log;

public final class Logger3 {
    private Logger3() {
    }

    public static void error(String tag, String msg, Throwable t, Object[] args) {
        Log.e(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
