// Stand-in for the AppLog analytics SDK (com.bytedance.applog.AppLog): nothing is sent; the
// settings are kept and each event is kept in events.
package com.bytedance.applog;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {

    /** One event: its name. */
    public static final class Event {
        public final String name;

        Event(String name) {
            this.name = name;
        }
    }

    /** Every event, oldest first. */
    public static final List<Event> events = new ArrayList<Event>();

    public static volatile boolean logEnabled;
    /** The settings of init, or null before it. */
    public static volatile InitConfig config;

    private AppLog() {
    }

    public static void setEnableLog(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onEventV3(String event, Bundle params) {
        Event e = new Event(event);
        synchronized (events) {
            events.add(e);
        }
    }
}
