/*
 * Formats the current time while holding the lock of DateUtils3's shared format object, so callers
 * that also lock on it never format concurrently.
 */
package xyz.synovan;

import java.util.Date;

public final class TimeUtils2Holder {
    private TimeUtils2Holder() {
    }

    /** The current time in DateUtils3.timestampFormat, e.g. "2024-05-01 13:45:10 +0200". */
    public static String currentTimestamp() {
        synchronized (DateUtils3.timestampFormat) {
            return DateUtils3.timestampFormat.format(new Date());
        }
    }
}
