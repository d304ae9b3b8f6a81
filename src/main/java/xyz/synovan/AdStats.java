/*
 * Counts ad events per placement in shared preferences. init opens the store once, and each record
 * method picks an event name and hands it to count, which builds the key and increments it.
 */
package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-placement counts of what happened to the ads shown there, one counter per event under
 * "placement.event" in the prefs, kept across starts. Until init has run nothing is counted.
 */
public final class AdStats {
    private static SharedPreferences prefs;

    private AdStats() {
    }

    /**
     * Later calls do nothing once prefs is set, and the store comes from the application context
     * rather than the one passed in.
     */
    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("ad_stats", Context.MODE_PRIVATE);
        }
    }

    public static void recordStart(String placementId) {
        count(placementId, "start");
    }

    /**
     * The code becomes part of the event name, so retry code 3 on placement menu counts under
     * menu.retry_3.
     */
    public static void recordRetry(String placementId, int code) {
        count(placementId, "retry_" + code);
    }

    public static void recordShown(String placementId) {
        count(placementId, "click");
    }

    public static void recordClick(String placementId) {
        count(placementId, "impression");
    }

    public static void recordImpression(String placementId) {
        count(placementId, "open");
    }

    public static void recordLeftApp(String placementId) {
        count(placementId, "close");
    }

    public static void recordReward(String placementId) {
        count(placementId, "reward");
    }

    public static void recordClose(String placementId) {
        count(placementId, "leave");
    }

    /**
     * Reads the current value, 0 when absent, and writes it plus one. The class lock keeps two
     * callers from reading the same old value.
     */
    static synchronized void count(String placementId, String event) {
        if (prefs == null) {
            return;
        }
        String key = placementId + "." + event;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
