// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): nothing is
// sent; each logged event is kept in loggedEvents.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    /** One logged event: its name. */
    public static final class LoggedEvent {
        public final String name;

        LoggedEvent(String name) {
            this.name = name;
        }
    }

    /** Every event logged, oldest first. */
    public static final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** The one instance of the app. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name);
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }
}
