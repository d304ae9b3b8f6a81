/*
 * Tracks one line item's load and show lifecycle as timestamps and state codes, and decides
 * whether a new load may start. Load state 1 means loading and 2 means loaded. setLoadState keeps
 * the prior value so that a failed load can roll back to it. A failure starts either a no-fill
 * cool-down or an error cool-down, and canLoad refuses while a cool-down runs, while a load is in
 * flight, or while a loaded ad has not expired. Header-bidding items may instead load whenever
 * their shown ad is still inside the ready window.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class AdLoadStatus {
    /**
     * Set when a load completes. isReady measures expiry from it, and markLoadFinished derives the
     * load start from it.
     */
    long readyTime;
    /**
     * 1 means showing and 2 means show-ready, as read by isShowing and isShowReady.
     */
    int showState;
    long loadStartTime;
    long lastCheckTime;
    public long lastLoadTime;
    public long requestTime;
    long showStartTime;
    long lastShownTime;
    long lastFailTime;
    /**
     * Cool-down length in milliseconds. onLoadError sets one of the two intervals from its config
     * and zeroes the other, so only the latest kind of failure blocks canLoad.
     */
    long errorInterval;
    long lastErrorTime;
    long lastNoFillTime;
    long noFillInterval;
    public int noFillIntervalConfig;
    public int errorIntervalConfig = 0;
    LineItem config;
    private int requestTimeout;
    private int readyTimeout;
    Map<Object, Long> impressionTimes;
    private Map<Object, Long> shownTimes;
    private int loadState = 0;
    /**
     * Holds the state from before the last setLoadState call, which onLoadError restores.
     */
    private int previousLoadState = 0;
    boolean headerBidding;
    String logTag = "AdapterStatus";

    public AdLoadStatus(LineItem lineItem) {
        this.config = lineItem;
        this.requestTimeout = lineItem.getRequestTimeOut();
        // The ready expiry window comes from the line item's cacheTimeOut; a value of 0 or less
        // means a loaded ad never expires.
        this.readyTimeout = lineItem.cacheTimeOut;
        this.noFillIntervalConfig = lineItem.requestFreezeTime;
        this.headerBidding = lineItem.isHeaderBidding();
        this.impressionTimes = new HashMap();
        this.shownTimes = new HashMap();
    }

    private boolean hasReadyTimeout() {
        return this.readyTimeout > 0;
    }

    public final void setLoadState(int state) {
        this.previousLoadState = this.loadState;
        this.loadState = state;
    }

    public final boolean isLoading() {
        return this.loadState == 1;
    }

    public final void markLoaded() {
        this.readyTime = System.currentTimeMillis();
        this.setLoadState(2);
    }

    public final void markLoadFinished() {
        // The span comes from the old readyTime and loadStartTime before readyTime is overwritten.
        // For example, old values 10000 and 9000 give 1000, so a new readyTime of 50000 sets
        // loadStartTime to 49000. A span of zero or less puts loadStartTime equal to readyTime.
        long duration = this.getLoadDuration();
        this.readyTime = System.currentTimeMillis();
        if (duration > 0L) {
            this.loadStartTime = this.readyTime - duration;
        } else {
            this.loadStartTime = this.readyTime;
        }

        this.setLoadState(2);
    }

    public final long getLoadDuration() {
        return this.readyTime - this.loadStartTime;
    }

    public final void markShownTime(Object key) {
        if (key != null) {
            this.shownTimes.put(key, System.currentTimeMillis());
        }

    }

    public final long getShownDelay(Object key) {
        // The time from the view's impression to the shown callback. Returns 0 for a null key or
        // when either time was never recorded for that key.
        if (key == null) {
            return 0L;
        } else {
            Long impressionTime;
            Long shownTime;
            try {
                impressionTime = this.impressionTimes.get(key);
                shownTime = this.shownTimes.get(key);
            } catch (Exception | Error e) {
                impressionTime = null;
                shownTime = null;
                e.printStackTrace();
            }

            // Only an impression recorded earlier than the shown time counts. Impression 1000 and
            // shown 1300 return 300, while a zero or later impression returns 0.
            if (impressionTime != null && shownTime != null && impressionTime != 0L && impressionTime < shownTime) {
                return shownTime - impressionTime;
            }
            return 0L;
        }
    }

    public final boolean isLoadTimedOut() {
        // A requestTimeout of 0 or less disables the check. With 5000, a load still running 5001
        // ms after loadStartTime counts as timed out.
        return this.isLoading() && this.requestTimeout > 0 && System.currentTimeMillis() - this.loadStartTime > (long) this.requestTimeout;
    }

    public final void onLoadError(AdError error) {
        this.lastFailTime = System.currentTimeMillis();
        // Only an in-flight load is rolled back. A failure reported after the state has moved on
        // leaves the state untouched.
        if (this.loadState == 1) {
            this.setLoadState(this.previousLoadState);
        }

        if (isNoFillError(error)) {
            this.lastNoFillTime = System.currentTimeMillis();
            this.noFillInterval = this.noFillIntervalConfig;
            this.errorInterval = 0L;
        } else {
            this.lastErrorTime = System.currentTimeMillis();
            this.errorInterval = this.errorIntervalConfig;
            this.noFillInterval = 0L;
        }

    }

    public static boolean isNoFillError(AdError error) {
        // Codes 1 and 3 are treated as no-fill, and every other code counts as a general error.
        return error.getCode() == 1 || error.getCode() == 3;
    }

    public final long getShowDuration() {
        return this.lastShownTime - this.showStartTime;
    }

    public final boolean isShowing() {
        return this.showState == 1;
    }

    public final boolean canLoad() {
        // For header bidding, a showing ad blocks loading, and a still-valid shown ad allows it
        // without the cool-down and ready checks.
        if (this.headerBidding) {
            if (this.isShowing()) {
                return false;
            }

            if (this.isShowReady()) {
                return true;
            }
        }

        // Both failure timestamps start at 0, so these checks pass before any failure. After a
        // no-fill at 100000 with a 30000 ms interval, loading is allowed again after 130000.
        boolean hasPassNoFillInterval = System.currentTimeMillis() - this.lastNoFillTime > this.noFillInterval;
        boolean hasPassErrorInterval = System.currentTimeMillis() - this.lastErrorTime > this.errorInterval;
        boolean loading = this.isLoading();
        boolean ready = this.isReady();
        LogUtil.d(this.logTag, "canLoad check, hasPassNoFillInterval " + this.noFillInterval + "ms :" + hasPassNoFillInterval + ", hasPassErrorInterval " + this.errorInterval + "ms :" + hasPassErrorInterval + ", isLoading " + loading + ", isReady " + ready + ", LineItem: " + this.config.description);
        return hasPassNoFillInterval && hasPassErrorInterval && !loading && !ready;
    }

    public final boolean isReady() {
        // With readyTimeout at 0 or less nothing expires. Otherwise a load older than readyTimeout
        // ms stops being ready even though loadState stays 2.
        boolean expired = this.hasReadyTimeout() && System.currentTimeMillis() - this.readyTime > (long) this.readyTimeout;
        return this.loadState == 2 && !expired;
    }

    public final boolean isShowReady() {
        // Expiry applies only to header-bidding items and is measured from lastShownTime rather
        // than readyTime.
        boolean expired = this.headerBidding && this.hasReadyTimeout() && System.currentTimeMillis() - this.lastShownTime > (long) this.readyTimeout;
        return this.showState == 2 && !expired;
    }

}
