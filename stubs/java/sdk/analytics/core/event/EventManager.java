// Stand-in for the event queue of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.event.EventManager): nothing is sent. Events received are kept in pending,
// and a flush moves them to flushed; the pages that ActivityTracker opens are kept in pages.
package sdk.analytics.core.event;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import sdk.analytics.core.model.EventRecord;
import sdk.analytics.core.state.DataStore;
import sdk.analytics.core.state.SessionManager;

public class EventManager {
    /** Events received and not yet flushed, oldest first; events received before init wait here too. */
    public static final List<EventRecord> pending = new ArrayList<EventRecord>();
    /** Events flushed, oldest first. */
    public static final List<EventRecord> flushed = new ArrayList<EventRecord>();

    /** The manager made last, or null before init. */
    private static volatile EventManager current;

    public Page currentPage;
    public final List<Page> pages = new ArrayList<Page>();

    public EventManager(Application application, SessionManager sessionManager, DataStore dataStore) {
        current = this;
    }

    public static void receive(EventRecord record) {
        synchronized (pending) {
            pending.add(record);
        }
    }

    /** reason may be null; force is not needed, as nothing is sent. */
    public void flush(String reason, boolean force) {
        synchronized (pending) {
            synchronized (flushed) {
                flushed.addAll(pending);
            }
            pending.clear();
        }
    }

    /** Opens a page on the manager made last; does nothing before init. */
    public static void openPage(String name) {
        EventManager manager = current;
        if (manager != null) {
            Page page = new Page(name);
            manager.currentPage = page;
            manager.pages.add(page);
        }
    }

    /** Stops and removes the current page, if any. */
    public static void closePage() {
        EventManager manager = current;
        if (manager != null && manager.currentPage != null) {
            manager.currentPage.stopped = true;
            manager.pages.remove(manager.currentPage);
            manager.currentPage = null;
        }
    }
}
