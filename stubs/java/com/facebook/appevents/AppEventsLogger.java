// Stand-in for Facebook's app-event logger (com.facebook.appevents.AppEventsLogger): nothing is
// sent; each logged event is kept in loggedEvents.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /** One logged event: its name. */
    public static final class LoggedEvent {
        public final String name;

        LoggedEvent(String name) {
            this.name = name;
        }
    }

    /** Every event logged by any logger, oldest first. */
    public static final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        LoggedEvent event = new LoggedEvent(eventName);
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }
}
