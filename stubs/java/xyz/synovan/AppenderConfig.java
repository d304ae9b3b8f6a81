// Stand-in for the logcat appender of the logback-like logging back end that the code names in
// xyz.synovan: it writes each event, formatted by its layout, to android.util.Log under the
// logger's name.
package xyz.synovan;

import android.util.Log;

public class AppenderConfig {
    public PatternLayout layout;
    private boolean started;

    public void setContext(LoggerContext context) {
    }

    public void setName(String name) {
    }

    public void start() {
        started = true;
    }

    /** Writes one event; an appender that has not been started writes nothing. */
    public void append(String loggerName, Level level, String message, Throwable t) {
        if (!started) {
            return;
        }
        String text = layout != null ? layout.format(message) : message;
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t);
        }
        Log.println(level.priority, loggerName, text);
    }
}
