/*
 * Writes messages to the Android log under one fixed tag, each gated by a static minimum level. A
 * message is written only when the current level's value is at or below the message's level: with
 * the default verbose (1) every message passes, while none (6) would suppress all of them. The
 * tagged variants prefix the message with the tag in square brackets.
 */
package xyz.synovan;

import android.util.Log;

public final class MraidLog {

    private static LogLevel level = LogLevel.verbose;

    public static void debug(String msg) {
        if (level.value <= LogLevel.debug.value) {
            Log.d("MRAID", msg);
        }
    }

    public static void error(String msg) {
        if (level.value <= LogLevel.error.value) {
            Log.e("MRAID", msg);
        }
    }

    public static void warn(String msg) {
        if (level.value <= LogLevel.warning.value) {
            Log.w("MRAID", msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        if (level.value <= LogLevel.debug.value) {
            // E.g. tag "Web" and message "ready" are logged as "[Web] ready".
            Log.d("MRAID", "[" + tag + "] " + msg);
        }
    }

    public static void errorTagged(String tag, String msg) {
        if (level.value <= LogLevel.error.value) {
            Log.e("MRAID", "[" + tag + "] " + msg);
        }
    }

    public static void infoTagged(String tag, String msg) {
        if (level.value <= LogLevel.info.value) {
            Log.i("MRAID", "[" + tag + "] " + msg);
        }
    }

    public static void warnTagged(String tag, String msg) {
        if (level.value <= LogLevel.warning.value) {
            Log.w("MRAID", "[" + tag + "] " + msg);
        }
    }

    public static LogLevel getLevel() {
        return level;
    }

    public enum LogLevel {
        /**
         * Values rise with severity, and every gate above depends on this order.
         */
        verbose(1), debug(2), info(3), warning(4), error(5), none(6);

        int value;

        LogLevel(int value) {
            this.value = value;
        }
    }

}
