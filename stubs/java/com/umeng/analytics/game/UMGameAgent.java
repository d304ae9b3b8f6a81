// Stand-in for Umeng's game analytics (com.umeng.analytics.game.UMGameAgent): nothing is sent;
// events and level calls are kept in lists.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMGameAgent {

    /** One event: its id and a copy of its parameters. */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    /** Every event, oldest first. */
    public static final List<Event> events = new ArrayList<Event>();

    /** Every level call as "start:", "finish:" or "fail:" followed by the level, oldest first. */
    public static final List<String> levelCalls = new ArrayList<String>();

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Event event = new Event(eventId, params == null ? null : new HashMap<String, String>(params));
        synchronized (events) {
            events.add(event);
        }
    }

    public static void startLevel(String level) {
        addLevelCall("start:" + level);
    }

    public static void finishLevel(String level) {
        addLevelCall("finish:" + level);
    }

    public static void failLevel(String level) {
        addLevelCall("fail:" + level);
    }

    private static void addLevelCall(String call) {
        synchronized (levelCalls) {
            levelCalls.add(call);
        }
    }
}
