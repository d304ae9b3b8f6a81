// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): nothing is sent and no attribution
// comes back; each tracked event is kept in trackedEvents.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One tracked event: its name and a copy of its values. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Every tracked event, oldest first. */
    public final List<TrackedEvent> trackedEvents = new ArrayList<TrackedEvent>();

    public volatile String devKey;
    /** The application given to startTracking, or null before it. */
    public volatile Application trackingApplication;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void startTracking(Application application) {
        trackingApplication = application;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TrackedEvent event = new TrackedEvent(eventName, eventValues == null ? null : new HashMap<String, Object>(eventValues));
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }
    }
}
