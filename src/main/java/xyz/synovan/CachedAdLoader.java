/*
 * Keeps a target number of ads ready for one ad unit by topping up a cache across its line items
 * on each pass. A loadWaterfall pass counts ready adapters and derives how many more are needed
 * and how many loads may run at once. It then starts header bidding for the bidding line items and
 * starts loads in line-item order until the parallel budget or the cache target is reached. Last,
 * it queues message 4096 on the inherited handler 5000 ms out. Error and no-fill intervals are
 * kept per line item; they grow by the configured factor on failure and drop back to their
 * minimums on success.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.CLConfig;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CachedAdLoader<T extends AdapterBase> extends WaterfallMediator<T> {
    private CLConfig config;
    private int parallelCount;
    /**
     * Current error backoff interval per line item id, seeded from getMinErrorTime.
     */
    private Map<String, Integer> errorTimeMap;
    /**
     * Current no-fill backoff interval per line item id, seeded from getMinFreezeTime.
     */
    private Map<String, Integer> freezeTimeMap;
    private int cacheCount;
    /**
     * Ready count and needed count from the previous pass; the tracking rules in loadWaterfall
     * compare against them.
     */
    private int lastReadyCount = 0;
    private int lastNeedCount = 0;
    /**
     * Ready counts above cacheCount that have already sent their extra request event.
     */
    private Set<String> reportedCounts = new HashSet<>();

    /**
     * A cache count of zero or less is treated as 1. The first parallel count comes from the full
     * target; for example, cacheCount 4 gives parallelCount 2.
     */
    public CachedAdLoader(AdUnit adUnit, LineItemFilter lineItemFilter, CLConfig config, AdLoader3 createAdapter) {
        super(adUnit, lineItemFilter, createAdapter);
        errorTimeMap = new HashMap<>();
        freezeTimeMap = new HashMap<>();
        this.config = config;
        this.cacheCount = config.getCacheCount() > 0 ? config.getCacheCount() : 1;
        updateParallelCount(this.cacheCount);
        LogUtil.d(tag, "CLConfig: " + config);
    }

    private void updateParallelCount(int needCacheCount) {
        // Takes half the still-needed count, rounded up, with a floor of 1. Need 5 gives 3 and
        // need 1 gives 1. Need 0 gives 0, which is raised to 1, so at least one load may always
        // run.
        parallelCount = (needCacheCount + 1) / 2;
        if (parallelCount == 0) {
            parallelCount = 1;
        }
        LogUtil.d(tag, "ParallelCount: " + parallelCount);
    }

    @Override
    protected final void loadWaterfall() {
        // With no network the whole pass is skipped and only the next pass is queued; no counters
        // or trackers change.
        if (!NetworkUtil.isNetworkConnected(TaurusXAds.getDefault().getContext())) {
            LogUtil.d(tag, "Network Error");
            scheduleNextPoll();
            return;
        }
        // Modes other than SHUFFLE sort lineItems in their natural order, so load order follows
        // LineItem's compareTo; SHUFFLE keeps the list's current order.
        if (adUnit.mediation.loadMode != LoadConfig.LoadMode.SHUFFLE) {
            Collections.sort(lineItems);
        }
        resetCounters();
        // Seeds interval entries only for line items seen for the first time, so existing entries
        // keep their backed-off values from pass to pass.
        for (LineItem lineItem : lineItems) {
            String id = lineItem.id;
            if (!errorTimeMap.containsKey(id)) {
                errorTimeMap.put(id, config.getMinErrorTime());
            }
            if (!freezeTimeMap.containsKey(id)) {
                freezeTimeMap.put(id, config.getMinFreezeTime());
            }
        }

        int allCacheCount = 0;
        AdapterBase adapter;
        // Counts only adapters that already exist and report ready; a line item with no adapter
        // counts as not ready.
        for (LineItem lineItem : lineItems) {
            adapter = adapters.get(lineItem.id);
            if (adapter != null) {
                if (adapter.innerIsReady()) {
                    allCacheCount++;
                }
            }
        }
        LogUtil.d(tag, "All CacheCount: " + allCacheCount);
        // Example: cacheCount 4, two ready and one loading gives need 2, parallelCount 1 and
        // canStartCount 0, so the load loop below starts nothing. canStartCount goes negative when
        // more loads are running than the new parallel count allows.
        int needCacheCount = cacheCount - allCacheCount;
        needCacheCount = needCacheCount < 0 ? 0 : needCacheCount;
        LogUtil.d(tag, "Need CacheCount: " + needCacheCount);
        updateParallelCount(needCacheCount);
        int canStartCount = parallelCount - countLoading();
        LogUtil.d(tag, "CanStartCount: " + canStartCount);

        // A rise in the ready count is tracked as one loaded event, plus a request-and-loaded pair
        // for each further new ad. For example, a rise from 1 to 3 sends loaded, then request and
        // loaded.
        if (allCacheCount > lastReadyCount) {
            int increaseCount = allCacheCount - lastReadyCount;
            for (int i = 0; i < increaseCount; i++) {
                if (i == 0) {
                    TaurusXAdsTracker.getInstance().trackAdUnitLoaded(adUnit, 0);
                } else {
                    TaurusXAdsTracker.getInstance().trackAdUnitRequest(adUnit);
                    TaurusXAdsTracker.getInstance().trackAdUnitLoaded(adUnit, 0);
                }
            }

            // reportedCounts is never cleared in this class, so each ready count above cacheCount
            // sends its extra request event at most once for this loader.
            if (allCacheCount > cacheCount
                    && !reportedCounts.contains(String.valueOf(allCacheCount))) {
                reportedCounts.add(String.valueOf(allCacheCount));
                TaurusXAdsTracker.getInstance().trackAdUnitRequest(adUnit);
            }
        }
        // A new nonzero need, or a drop in the ready count, is tracked as a fresh ad unit request.
        if ((needCacheCount > 0 && needCacheCount != lastNeedCount)
                || allCacheCount < lastReadyCount) {
            TaurusXAdsTracker.getInstance().trackAdUnitRequest(adUnit);
        }

        // These snapshots are what the comparisons above use on the next pass.
        lastReadyCount = allCacheCount;
        lastNeedCount = needCacheCount;

        // Every header-bidding line item gets an adapter and a bid attempt on each pass, whatever
        // canStartCount and the cache target are.
        for (LineItem lineItem : lineItems) {
            if (!lineItem.isHeaderBidding()) {
                continue;
            }
            removeStaleAdapter(lineItem);
            adapter = getOrCreateAdapter(lineItem).adapter;
            if (adapter == null) {
                LogUtil.e(tag, "isHeaderBidding, Create Adapter Failed, " + lineItem.description);
                continue;
            }

            String id = lineItem.id;
            // Pushes the current backoff intervals into the adapter's status before it bids.
            adapter.getStatus().errorIntervalConfig = errorTimeMap.get(id);
            adapter.getStatus().noFillIntervalConfig = freezeTimeMap.get(id);

            if (adapter.innerHeaderBidding()) {
                LogUtil.d(tag, "isHeaderBidding, innerHeaderBidding: " + lineItem.description);
                TaurusXAdsTracker.getInstance().trackAdRequest(lineItem, requestIdOf(adapter));
            } else {
                LogUtil.d(tag, "isHeaderBidding, can't HeaderBidding: " + lineItem.description);
            }
        }

        // readyDouble counts ready adapters met in list order. The loop stops once that reaches
        // cacheCount or once loadedCount reaches canStartCount. Adapters whose innerLoadAd returns
        // false are passed over without using up the budget.
        int readyDouble = 0;
        int loadedCount = 0;
        for (LineItem lineItem : lineItems) {
            if (readyDouble >= cacheCount) {
                break;
            }
            if (loadedCount >= canStartCount) {
                break;
            }

            removeStaleAdapter(lineItem);
            adapter = getOrCreateAdapter(lineItem).adapter;
            if (adapter == null) {
                LogUtil.e(tag, "Create Adapter Failed, " + lineItem.description);
                continue;
            }

            String id = lineItem.id;
            adapter.getStatus().errorIntervalConfig = errorTimeMap.get(id);
            adapter.getStatus().noFillIntervalConfig = freezeTimeMap.get(id);

            if (adapter.innerIsReady()) {
                readyDouble++;
                LogUtil.d(tag, "IsReady, " + lineItem.description);
            } else if (adapter.innerLoadAd()) {
                loadedCount++;
                handler.sendEmptyMessageDelayed(4096, lineItem.getRequestTimeOut());
                LogUtil.d(tag, "Start Load LineItem: " + lineItem.description);
                // Header-bidding requests were already tracked in the loop above, when bidding
                // started.
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(tag, "is HeaderBidding, Don't Need trackAdRequest");
                } else {
                    TaurusXAdsTracker.getInstance().trackAdRequest(lineItem, requestIdOf(adapter));
                }
            } else {
                LogUtil.d(tag, "Cannot Load, " + lineItem.description);
            }
        }

        scheduleNextPoll();
    }

    /**
     * 针对 CacheLoad 优化后续执行间隔
     */
    private void scheduleNextPoll() {
        // Removing first leaves a single queued 4096 message, 5000 ms out, however many were
        // queued before. With no handler, nothing is scheduled.
        if (handler != null) {
            handler.removeMessages(4096);
            handler.sendEmptyMessageDelayed(4096, 5000);
        }
    }

    @Override
    public final void onHeaderBiddingReceived(String adapterId, HeaderBiddingResponse response) {
        // A received bid counts as a success for backoff, so both intervals go back to their
        // minimums.
        super.onHeaderBiddingReceived(adapterId, response);
        resetIntervals(adapterId);
    }

    @Override
    public final void onAdError(String adapterId, AdError adError) {
        super.onAdError(adapterId, adError);
        // Errors reported on the bidding path back off the same way as load failures do.
        applyBackoff(adapterId, adError);
    }

    @Override
    public final void onAdLoaded(String adapterId) {
        super.onAdLoaded(adapterId);
        resetIntervals(adapterId);
        // Only one listener hears the load: adListener when it is set, otherwise eventListener.
        if (adListener != null) {
            adListener.onAdLoaded(adapterId);
        } else if (eventListener != null) {
            eventListener.onAdLoaded(adapterId);
        }
        LogUtil.d(tag, "***** Notify AdUnit Load Success *****");
    }

    @Override
    public final void onAdFailedToLoad(String adapterId, AdError adError) {
        super.onAdFailedToLoad(adapterId, adError);
        applyBackoff(adapterId, adError);
        if (adListener != null) {
            adListener.onAdFailedToLoad(adapterId, adError);
        } else if (eventListener != null) {
            eventListener.onAdFailedToLoad(adapterId, adError);
        }
    }

    private void resetIntervals(String lineItemId) {
        errorTimeMap.put(lineItemId, config.getMinErrorTime());
        freezeTimeMap.put(lineItemId, config.getMinFreezeTime());
    }

    /**
     * Grows one interval by getDelayFactor, truncates it to int and caps it at its max, then
     * resets the other interval to its min. Example with factor 1.5, min 10 and max 30: no-fill
     * freezes go 10, 15, 22, 30, 30. The id must already have entries, which loadWaterfall seeds;
     * unboxing a missing entry throws NullPointerException.
     */
    private void applyBackoff(String lineItemId, AdError adError) {
        int result;
        if (AdLoadStatus.isNoFillError(adError)) {
            result = (int) (freezeTimeMap.get(lineItemId) * config.getDelayFactor());
            result = result > config.getMaxFreezeTime() ? config.getMaxFreezeTime() : result;
            freezeTimeMap.put(lineItemId, result);
            errorTimeMap.put(lineItemId, config.getMinErrorTime());
        } else {
            result = (int) (errorTimeMap.get(lineItemId) * config.getDelayFactor());
            result = result > config.getMaxErrorTime() ? config.getMaxErrorTime() : result;
            errorTimeMap.put(lineItemId, result);
            freezeTimeMap.put(lineItemId, config.getMinFreezeTime());
        }
    }
}
