package xyz.synovan;

import android.content.SharedPreferences;

/**
 * Limits the shows of one placement or one ad config: a minimum interval since the last show and
 * a maximum count of shows a day. The last show time and the day's count live in the prefs under
 * the two keys, so they hold across starts.
 */
public final class ShowLimiter {
    private final SharedPreferences prefs;
    private final String countKey;
    private final long interval;
    private final String timeKey;
    private final int max;

    public ShowLimiter(SharedPreferences prefs, String countKey, long interval, String timeKey, int max) {
        this.prefs = prefs;
        this.countKey = countKey;
        this.interval = interval;
        this.timeKey = timeKey;
        this.max = max;
    }

    /**
     * Whether interval milliseconds have passed since the last show; always true for an interval of
     * 0 or less.
     */
    public boolean checkInterval(long now) {
        return interval <= 0 || now - prefs.getLong(timeKey, 0L) >= interval;
    }

    /**
     * Whether the shows of now's day are still under the maximum.
     */
    public boolean checkLimit(long now) {
        return shownOn(now) < max;
    }

    /**
     * Counts a show now.
     */
    public void recordShown() {
        long now = System.currentTimeMillis();
        prefs.edit().putInt(countKey, shownOn(now) + 1).putLong(timeKey, now).apply();
    }

    /**
     * The stored count belongs to the day of the last show; another day has none yet.
     */
    private int shownOn(long now) {
        long last = prefs.getLong(timeKey, 0L);
        return last > 0 && DateUtils3.isSameDay(last, now) ? prefs.getInt(countKey, 0) : 0;
    }
}
