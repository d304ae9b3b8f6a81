// Stand-in for the log relay of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.logging.LogManager): each SDK log line goes to the sink set last, if any.
package sdk.analytics.logging;

import xyz.synovan.LogSink;

public final class LogManager {
    private static volatile LogSink sink;

    private LogManager() {
    }

    /** null removes the sink. */
    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static void log(String message) {
        LogSink s = sink;
        if (s != null) {
            s.onLog(new LogSink.LogEvent(message));
        }
    }
}
