/*
 * Holds ready ads per key in lists ordered by expiry, latest first, so they can be registered now
 * and taken later. Every public method is synchronized on the cache, and register, countActive and
 * takeCallback each start with removeExpired, which destroys and drops entries that have expired
 * or stopped being ready. ClickTrackable ads are exempt: removeExpired keeps them and takeCallback
 * hands them out without removing them. An optional Listener hears of additions, takes and
 * expiries, and is called while the cache's lock is held.
 */
package xyz.synovan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class KeyedExpiringCache<Key> {
    /**
     * One registered ad with its registration and expiry times, both in System.currentTimeMillis
     * units.
     */
    public static final class Entry {
        public final Ad2 callback;
        public final long registeredAt;
        public final long expiresAt;

        public Entry(final Ad2 callback, final long registeredAt, final long expiresAt) {
            this.callback = callback;
            this.registeredAt = registeredAt;
            this.expiresAt = expiresAt;
        }

        /**
         * An entry counts only while its ad exists and reports ready; readiness can change after
         * registration.
         */
        public final boolean isActive() {
            return this.callback != null && this.callback.isReady();
        }
    }

    public interface Listener<Key> {
        void onAdded(Key key, Ad2 callback, long expiresAt);

        void onTaken(Key key, Ad2 callback);

        void onExpired(Key key, Ad2 callback, long expiresAt);
    }

    /**
     * Per-key lists sorted by expiresAt, latest first; a key's list may stay empty after its
     * entries are removed.
     */
    private final Map<Key, List<Entry>> entries = new HashMap<Key, List<Entry>>();
    private Listener<Key> listener;

    public final synchronized void setListener(final Listener<Key> listener) {
        this.listener = listener;
    }

    /**
     * Register a temp ad for later consumption
     *
     * @param key      the ad position key
     * @param callback the ad status callback
     * @param timeout  how long this ad should live
     * @return true if this ad is registered successfully
     */
    public final synchronized boolean register(
            final Key key,
            final Ad2 callback,
            final long timeout) {
        long currentTimeMillis;
        currentTimeMillis = System.currentTimeMillis();
        // Purging first means an expired entry for the same ad no longer blocks the new
        // registration below.
        this.removeExpired();
        List<Entry> entryList = this.entries.get(key);
        if (entryList == null) {
            entryList = new ArrayList<Entry>();
            this.entries.put(key, entryList);
        }
        // The same ad object, compared by reference, cannot be registered twice under one key;
        // that returns false without calling the listener.
        final Iterator<Entry> iterator = entryList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().callback == callback) {
                return false;
            }
        }
        final Entry entry = new Entry(callback, currentTimeMillis, currentTimeMillis + timeout);
        // the list is kept ordered by expiry time, latest first
        int index = 0;
        // Finds the first entry that does not expire later: with expiries [300, 100], a new 200
        // goes to index 1, giving [300, 200, 100]; an equal expiry goes before the existing one.
        while (index < entryList.size() && entry.expiresAt < entryList.get(index).expiresAt) {
            index++;
        }
        entryList.add(index, entry);
        if (this.listener != null) {
            this.listener.onAdded(key, callback, entry.expiresAt);
        }
        return true;
    }

    /**
     * removeExpired has already dropped expired non-ClickTrackable entries, so the isActive test
     * here mainly skips ClickTrackable ads that are not ready.
     */
    public final synchronized int countActive(final Key key) {
        this.removeExpired();
        final List<Entry> entryList = this.entries.get(key);
        if (entryList == null) {
            return 0;
        }
        int count;
        count = 0;
        for (final Entry entry : entryList) {
            if (entry != null && entry.isActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Retrieves the first active entry; it is removed from the queue unless its callback is a ClickTrackable
     *
     * @param key the registered ad position key
     * @return the registered cached ad
     */
    public final synchronized Entry takeCallback(final Key key) {
        this.removeExpired();
        final List<Entry> entryList = this.entries.get(key);
        if (entryList != null) {
            if (entryList.size() > 0) {
                Entry remove = null;
                // Scans from the front, so the active entry that expires last is taken; inactive
                // entries before it are skipped and left in place.
                for (int i = 0; i < entryList.size(); i++) {
                    final Entry e = entryList.get(i);
                    if (!e.isActive()) {
                        continue;
                    }
                    // A ClickTrackable stays in the list, so the next call can take it again and
                    // countActive keeps counting it.
                    if (!(e.callback instanceof ClickTrackable))
                        entryList.remove(i);
                    remove = e;
                    break;
                }
                if (remove == null) {
                    return null;
                }
                if (this.listener != null) {
                    this.listener.onTaken(key, remove.callback);
                }
                return remove;
            }
        }
        return null;
    }

    public final synchronized void removeExpired() {
        long currentTimeMillis;
        currentTimeMillis = System.currentTimeMillis();
        // Only the lists change, never the map's key set, so iterating keySet while removing
        // entries does not fail.
        for (final Key key : this.entries.keySet()) {
            final List<Entry> list = this.entries.get(key);
            if (list == null) {
                continue;
            }
            if (list.size() <= 0) {
                continue;
            }
            final Listener<Key> currentListener = this.listener;
            int i = 0;
            while (i < list.size()) {
                final Entry entry = list.get(i);
                // ClickTrackable entries stay; the others go once expired or no longer ready
                if (!(entry.callback instanceof ClickTrackable)
                        && (currentTimeMillis >= entry.expiresAt || !entry.isActive())) {
                    // Null callbacks count as inactive and are removed without a destroy call.
                    if (entry.callback != null) {
                        entry.callback.destroy();
                    }
                    list.remove(i);
                    if (currentListener != null) {
                        currentListener.onExpired(key, entry.callback, entry.expiresAt);
                    }
                    // No increment after a removal, since the next entry has shifted into index i.
                    continue;
                }
                i++;
            }
        }
    }
}
