package xyz.synovan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the core analytics records until AnalyticsManager uploads them. Not the same as
 * sdk.analytics.core.common.EventDispatcher (Analytics2's listener registry).
 */
public final class EventDispatcher {
    private static final List<Article> queue = new ArrayList<Article>();

    private EventDispatcher() {
    }

    /** Queues the record; the queue is in memory, so the context is not needed. */
    public static void dispatch(Context context, Article article) {
        synchronized (queue) {
            queue.add(article);
        }
    }

    /** Takes every queued record out, oldest first. */
    static List<Article> takeAll() {
        synchronized (queue) {
            List<Article> all = new ArrayList<Article>(queue);
            queue.clear();
            return all;
        }
    }

    /** Puts records that could not be sent back at the head of the queue. */
    static void putBack(List<Article> articles) {
        synchronized (queue) {
            queue.addAll(0, articles);
        }
    }
}
