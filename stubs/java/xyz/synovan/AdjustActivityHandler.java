// Stand-in for Adjust's activity handler, which the code names in xyz.synovan with the SDK's
// shortened member names (f() on resume, k() on pause): nothing is sent; it keeps its settings,
// whether the app is in the foreground, and each tracked event in trackedEvents.
package xyz.synovan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdjustActivityHandler {
    public final AdjustConfig config;
    public volatile boolean resumed;
    /** Every tracked event, oldest first. */
    public final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

    public AdjustActivityHandler(AdjustConfig config) {
        this.config = config;
    }

    public void start(Context context) {
    }

    public void f() {
        resumed = true;
    }

    public void k() {
        resumed = false;
    }

    public void trackEvent(AdjustEvent event) {
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }
    }
}
