// Stand-in for the event-listener registry of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.common.EventDispatcher): it keeps the listeners it is given.
package sdk.analytics.core.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xyz.synovan.EventListener;

public final class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();

    /** Every listener added, oldest first. */
    public final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }
}
