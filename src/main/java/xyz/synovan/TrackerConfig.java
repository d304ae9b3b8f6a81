package xyz.synovan;

import java.util.Map;

/**
 * The data tracker's set-up: the parameters sent with each event and whether the UT analytics SDK
 * is present.
 */
public final class TrackerConfig {
    public Map<String, String> preParams;
    public boolean utExists;

    /** Whether the UT analytics SDK is on the class path. */
    public static boolean checkUtExists() {
        try {
            Class.forName("com.ut.mini.UTAnalytics");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
