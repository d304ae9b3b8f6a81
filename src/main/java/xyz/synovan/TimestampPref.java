/*
 * Holds a preferences store and a key, and saveTimestamp writes the current wall-clock time under
 * that key.
 */
package xyz.synovan;

import android.content.SharedPreferences;

public final class TimestampPref {
    public final long value;
    public final String key;
    public final SharedPreferences prefs;

    private TimestampPref(SharedPreferences sharedPreferences, String key, long value) {
        // A null store or key fails here at construction rather than at the first save.
        if (sharedPreferences == null || key == null) {
            throw new NullPointerException();
        }
        this.prefs = sharedPreferences;
        this.key = key;
        this.value = value;
    }

    /**
     * The trailing byte is ignored, and this overload only forwards to the private constructor.
     */
    public TimestampPref(SharedPreferences sharedPreferences, String key, long value, byte b) {
        this(sharedPreferences, key, value);
    }

    public final void saveTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(this.key, currentTimeMillis);
        // apply updates the in-memory value at once and writes to disk in the background,
        // returning no result.
        edit.apply();
    }
}
