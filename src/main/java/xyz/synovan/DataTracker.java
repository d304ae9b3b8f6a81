/*
 * Creates one process-wide tracker from the first non-null Application. The constructor runs
 * network detection, fills a TrackerConfig with preset parameters and registers the app with
 * UTAnalytics when that SDK is present. It then builds a session map and a SessionManager from the
 * same config, and getInstance hands the new instance to ReportManager once.
 */
package xyz.synovan;

import android.app.Application;
import android.util.Log;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class DataTracker {
    private static DataTracker instance;
    public TrackerConfig trackerConfig;
    public Map<String, Session> sessions;
    public SessionManager sessionManager;
    private DataTracker(Application app) {
        sessionManager = null;
        NetworkDetector.SingletonHolder.getInstance().detect(app);
        this.trackerConfig = new TrackerConfig();
        // Capacity 4 holds the two preset entries below without a resize.
        Map<String, String> ki = new HashMap<>(4);
        ki.put("kVersion", "1.1.4");
        ki.put("packageName", app.getPackageName());
        this.trackerConfig.preParams = ki;
        // Tracking only works when the UT analytics SDK is on the classpath
        this.trackerConfig.utExists = TrackerConfig.checkUtExists();
        if (!this.trackerConfig.utExists) {
            Log.e("Utils:DataTracker", "init failed due to ut not exsits");
        } else {
            try {
                UTAnalytics.getInstance().setAppApplicationInstance4sdk(app, new TrackerConfig$1(trackerConfig));
            } catch (Throwable t) {
                Log.e("Utils:DataTracker", "init data tracker failed.", t);
            }
        }
        // The session map and SessionManager are built even when UT is missing or its registration
        // threw.
        this.sessions = new HashMap<>();
        sessionManager = SessionManager.getInstance(app, trackerConfig);
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance; a null app returns
     * null and leaves any existing instance untouched.
     */
    public static synchronized DataTracker getInstance(Application app) {
        if (app == null) {
            return null;
        }
        if (instance == null) {
            instance = new DataTracker(app);
            // HttpDNS's crash reports go through this tracker.
            ReportManager.getInstance().tracker = instance;
        }
        return instance;
    }
}
