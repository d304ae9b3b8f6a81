package xyz.synovan;

import com.ut.mini.IUTApplication;

/**
 * The app information handed to UT with the application: the tracker's set-up.
 */
final class TrackerConfig$1 implements IUTApplication {
    final TrackerConfig config;

    TrackerConfig$1(TrackerConfig config) {
        this.config = config;
    }
}
