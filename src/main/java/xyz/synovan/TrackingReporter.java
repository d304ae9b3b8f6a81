package xyz.synovan;

import android.content.Context;

import java.util.List;

/**
 * Calls a video's tracking URLs through the SDK's track sender (UrlPreloader).
 */
public final class TrackingReporter {

    private TrackingReporter() {
    }

    public static void track(Context context, List<String> urls) {
        UrlPreloader.preloadAll(urls);
    }
}
