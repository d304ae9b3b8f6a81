package xyz.synovan;

import android.app.Application;

/**
 * The data tracker's session manager: one per process, made with the first application and
 * tracker set-up it is given.
 */
public final class SessionManager {
    private static SessionManager instance;

    final Application application;
    final TrackerConfig config;

    private SessionManager(Application application, TrackerConfig config) {
        this.application = application;
        this.config = config;
    }

    public static synchronized SessionManager getInstance(Application application, TrackerConfig config) {
        if (instance == null) {
            instance = new SessionManager(application, config);
        }
        return instance;
    }
}
