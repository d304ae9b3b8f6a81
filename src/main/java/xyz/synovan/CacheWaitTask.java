/*
 * Polls the shared cache for an ad of this placement and finishes exactly once. It reports either
 * the first ready candidate through onAdLoaded or error 100002 once the wait runs out. Candidates
 * are checked in list order, which AdLoader sorts by retryCount, highest first. Each must pass its
 * interval rules and its show limits and have a cached entry. Until the grace period ends, only
 * candidates at or above minLevel count. Between checks it reposts itself on AdLoader's main
 * handler at most every 250 ms.
 */
package xyz.synovan;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.List;

final class CacheWaitTask implements Runnable {
    final List candidates;
    final SharedPreferences prefs;
    final String key;
    final long startTime;
    final long startRealtime;
    final long graceMs;
    final long timeoutMs;
    final int minLevel;
    final AdListener2 listener;
    /**
     * Set once a result is delivered, so a check that was already posted returns without doing
     * anything.
     */
    boolean cancelled;
    final AdLoader loader;

    CacheWaitTask(AdLoader loader, long startTime, long graceMs, int minLevel, List candidates, SharedPreferences prefs, String key, long startRealtime, AdListener2 listener, long timeoutMs) {
        this.loader = loader;
        this.startTime = startTime;
        this.graceMs = graceMs;
        this.minLevel = minLevel;
        this.candidates = candidates;
        this.prefs = prefs;
        this.key = key;
        this.startRealtime = startRealtime;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
        this.cancelled = false;
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean pastGrace = now - startTime > graceMs;
        // A minimum of -1 after the grace period admits every candidate whose retryCount is at
        // least -1.
        int min = pastGrace ? -1 : minLevel;
        for (AdLoader.Candidate candidate : (List<AdLoader.Candidate>) candidates) {
            if (!AdLoader.isEligible(prefs, candidate.item, AdLoader.lastLoadTime, System.currentTimeMillis())) {
                continue;
            }
            if (candidate.item.retryCount < min) {
                continue;
            }
            ShowLimiter cache = AdLoader.createCache(loader.context, candidate.item);
            if (cache != null) {
                long checkTime = System.currentTimeMillis();
                // The show limits are checked before the entry is taken, so a capped candidate
                // leaves its cached ad in place for others.
                if (!cache.checkInterval(checkTime) || !cache.checkLimit(checkTime)) {
                    continue;
                }
            }
            String cacheKey = AdLoader.buildCacheKey(loader.adUnitId, candidate.groupIndex, candidate.itemIndex, candidate.item);
            // Taking the entry removes it from the cache, so the same ad is not handed out twice.
            KeyedExpiringCache.Entry entry = loader.cache.takeCallback(cacheKey);
            if (entry == null) {
                continue;
            }
            cancelled = true;
            LoadStats.reportCacheHit(key, candidate.item, SystemClock.elapsedRealtime() - startRealtime);
            if (listener != null) {
                listener.onAdLoaded(entry.callback);
            }
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Example: with a 3000 ms wait and 2900 ms already gone, the next check comes after 100 ms
        // instead of 250 ms.
        long remaining = timeoutMs - elapsed;
        if (remaining <= 0L) {
            cancelled = true;
            LoadStats.reportError(key, 100002, SystemClock.elapsedRealtime() - startRealtime);
            if (listener != null) {
                listener.onAdFailedToLoad(null, 100002);
            }
            return;
        }
        long delay = Math.min(250L, remaining);
        AdLoader.mainHandler.postDelayed(this, delay);
    }
}
