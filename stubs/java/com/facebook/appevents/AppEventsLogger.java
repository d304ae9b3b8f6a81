// Stand-in for Facebook's app-event logger (com.facebook.appevents.AppEventsLogger): nothing is
// sent; each logged event is kept in loggedEvents.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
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
        LoggedEvent event = new LoggedEvent(eventName, parameters == null ? null : new Bundle(parameters));
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }
}
