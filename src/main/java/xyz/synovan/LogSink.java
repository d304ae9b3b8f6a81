/*
 * Receives log events, possibly on any thread, each wrapping a nullable message;
 * Analytics2.setLogSink installs the sink.
 */
package xyz.synovan;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogSink {
    @AnyThread
    void onLog(@NonNull LogEvent logEvent);

    public static final class LogEvent {
        @Nullable
        public final String message;

        public LogEvent(@Nullable String str) {
            message = str;
        }
    }
}
