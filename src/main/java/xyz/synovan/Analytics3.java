package xyz.synovan;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * The bridge to the Unity side: messages go to a GameObject of the game through
 * UnityPlayer.UnitySendMessage, and the game activity's lifecycle is followed here.
 */
public final class Analytics3 {
    private static final String TAG = "Analytics3";

    /** Whether the game activity is between onResume and onPause. */
    private static volatile boolean foreground;

    private Analytics3() {
    }

    public static void sendMessage(String target, String method, String message) {
        Log.d(TAG, "sendMessage " + target + "." + method + (foreground ? "" : " (game in background)"));
        UnityPlayer.UnitySendMessage(target, method, message);
    }

    /**
     * The UnityPlayer held by a field declared on the activity's own class, or null. As in
     * AdManager, the first UnityPlayer-typed field wins.
     */
    public static UnityPlayer getUnityPlayer(Activity activity) {
        Field f = playerField(activity);
        if (f == null) {
            return null;
        }
        try {
            f.setAccessible(true);
            return (UnityPlayer) f.get(activity);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The game activity is the one that declares a UnityPlayer field. */
    public static boolean isTrackedActivity(Activity activity) {
        return playerField(activity) != null;
    }

    private static Field playerField(Activity activity) {
        if (activity != null) {
            for (Field f : activity.getClass().getDeclaredFields()) {
                if (f.getType() == UnityPlayer.class) {
                    return f;
                }
            }
        }
        return null;
    }

    public static void onCreate() {
        Log.d(TAG, "game activity created");
    }

    public static void onResume() {
        foreground = true;
    }

    public static void onPause() {
        foreground = false;
    }

    public static void onDestroy() {
        foreground = false;
        Log.d(TAG, "game activity destroyed");
    }
}
