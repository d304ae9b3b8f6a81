// Stand-in for the level type of the logback-like logging back end that the code names in
// xyz.synovan; each level is written to android.util.Log with its priority.
package xyz.synovan;

import android.util.Log;

public enum Level {
    TRACE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    /** The android.util.Log priority a message of this level is written with; higher is more severe. */
    public final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
