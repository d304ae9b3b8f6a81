/*
 * Runs one ad unit's line items as a mediation waterfall and reports a single success or failure
 * for each run. reset() orders the line items, either by a weighted random draw in shuffle mode or
 * by shuffling then sorting, and may start header bids first and wait for them. loadWaterfall()
 * then starts up to maxConcurrentLoads adapter loads at a time on a main-looper handler. Adapter
 * callbacks and per-item timeout messages feed back into loadWaterfall until notifyLoadSuccess or
 * notifyLoadFailed ends the run. The per-run id lists, the adapters map and the handler's paused
 * flag are shared by all these paths. Show, click, close and reward callbacks are tracked and
 * forwarded to adListener, or to eventListener when adListener is null.
 */
package xyz.synovan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.bid.BidLossNotice;
import com.taurusx.ads.core.internal.bid.BidWinNotice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the adapter listener interfaces so that it can register itself on every adapter it
 * creates and receive that adapter's load, bid and show events.
 */
public class WaterfallMediator<T extends AdapterBase> extends AdLoadController<T>
        implements FeedAdListener2, HeaderBiddingListener2, RewardedVideoListener2 {

    /**
     * Handler message codes: one asks for another waterfall pass, the other carries a LineItem
     * whose request time has run out.
     */
    private static final int MESSAGE_LOAD_WATERFALL = 0x1000;
    private static final int MESSAGE_LOAD_TIMEOUT = 0x1001;

    /**
     * Only one listener of each kind is held; every notify method prefers adListener and falls
     * back to eventListener only when adListener is null.
     */
    AdListener3 adListener;
    FeedAdListener2 eventListener;

    /**
     * Kept in waterfall order; each pass walks it front to back, so position decides which ready
     * ad wins and which loads start first.
     */
    List<LineItem> lineItems;
    /**
     * Keyed by line item id; entries stay across runs and are only replaced when
     * removeStaleAdapter drops them.
     */
    Map<String, T> adapters;
    MediatorHandler handler;
    /**
     * Holds the ids loadWaterfall has already found ready or already tried to start in this run,
     * so the second loop skips them and the end check compares its size with lineItems.
     */
    List<String> readyLineItemIds;
    /**
     * A line item counts as finished for allFailed() once its id is in failedLineItemIds or
     * timedOutLineItemIds.
     */
    List<String> failedLineItemIds;
    List<String> timedOutLineItemIds;
    /**
     * Ids of header bids that have started and not yet returned a price or an error; the waiting
     * phase ends when this list empties.
     */
    List<String> headerBiddingIds;
    /**
     * Makes trackAdRequest fire at most once per line item per run, even when a bid and a load are
     * both started for it.
     */
    private List<String> requestedLineItemIds;
    /**
     * Errors gathered while running and attached to the ad-unit error in notifyLoadFailed.
     */
    private List<AdError> lineItemErrors;

    AdUnit adUnit;
    private long startTime;

    /**
     * The number of adapters that may be loading at once; loadWaterfall subtracts the current
     * loading count from it.
     */
    int maxConcurrentLoads;

    /**
     * Set only when a normal load actually starts; if every line item has been tried and it is
     * still false, the run fails with "No LineItem Started".
     */
    boolean hasStartedLoad;
    /**
     * Number of header bids started in reset(); bidTimeoutRunnable compares it with the remaining
     * bid ids to see whether any bid has come back.
     */
    int headerBiddingCount;

    private LoadConfig.Priority sortType;
    private LineItemFilter lineItemFilter;
    private AdLoader3<T> adapterFactory;
    /**
     * Banner refresh intervals saved from dropped adapters and restored on their replacements in
     * getOrCreateAdapter.
     */
    private Map<String, Integer> refreshIntervals = new HashMap<>();

    /**
     * Makes notifyLoadSuccess and notifyLoadFailed deliver at most one result per run.
     */
    private boolean finished;
    /**
     * True between reset() and the end of the run; reset() does nothing while it is set, and late
     * callbacks after the end only track.
     */
    boolean running;

    String tag;

    public WaterfallMediator(AdUnit adUnit, LineItemFilter lineItemFilter,
                             AdLoader3<T> adapterFactory) {
        tag = adUnit.adType.getName() + "_" + AdUnit.truncate(adUnit.id);
        this.lineItemFilter = lineItemFilter;
        this.adUnit = adUnit;
        // Example: a non-serial mode with parallelCount 3 gives 3 concurrent loads, while serial
        // mode or a parallelCount of 0 gives 1.
        boolean parallel = this.adUnit.mediation.loadMode != LoadConfig.LoadMode.SERIAL
                && this.adUnit.mediation.parallelCount != 0;
        this.maxConcurrentLoads = parallel ? this.adUnit.mediation.parallelCount : 1;
        this.sortType = this.adUnit.mediation.priority;
        this.lineItems = this.adUnit.filterLineItems(lineItemFilter);

        this.adapterFactory = adapterFactory;
        // Wrapped because adapter callbacks may arrive off the main thread, as onAdLoaded's looper
        // check allows for.
        this.adapters = Collections.synchronizedMap(new HashMap<>(lineItems.size()));
        // Every queued waterfall pass and timeout runs on the main thread, because that is the
        // looper this handler is bound to.
        this.handler = new MediatorHandler(this, Looper.getMainLooper());
        this.readyLineItemIds = new ArrayList<>();
        this.failedLineItemIds = new ArrayList<>();
        this.timedOutLineItemIds = new ArrayList<>();
        this.requestedLineItemIds = new ArrayList<>();
        this.headerBiddingIds = new ArrayList<>();
        this.lineItemErrors = new ArrayList<>();
        LogUtil.d(tag, "Init Mediator");
    }

    @Override
    public final boolean isAnyReady() {
        // Returns the running flag, which is true from reset() until the run reports success or
        // failure.
        return running;
    }

    @Override
    public final void addListener(AdListener3 adListener) {
        // Replaces any earlier listener instead of adding to it.
        this.adListener = adListener;
    }

    @Override
    public final void addFeedListener(FeedAdListener2 feedAdListener) {
        this.eventListener = feedAdListener;
    }

    @Override
    public final void reset() {
        // Re-entering while a run is active only logs, so repeated calls do not restart bids or
        // clear the lists of the run in progress.
        if (!running) {
            String mode = adUnit.useCache ? "Use Cache First" : "Reload Every Time";
            LogUtil.d(tag, "Start Mediator: " + mode);
            running = true;
            readyLineItemIds.clear();
            hasStartedLoad = false;
            finished = false;
            headerBiddingIds.clear();
            failedLineItemIds.clear();
            timedOutLineItemIds.clear();
            requestedLineItemIds.clear();
            headerBiddingCount = 0;
            lineItemErrors.clear();
            startTime = System.currentTimeMillis();
            // Shuffle mode takes a weighted random order; the other modes sort by the line item's
            // own ordering.
            if (adUnit.mediation.loadMode == LoadConfig.LoadMode.SHUFFLE) {
                shuffleLineItems();
            } else {
                // Shuffling before the sort randomizes the order of items that compare equal,
                // because Collections.sort is stable and keeps their shuffled order.
                Collections.shuffle(lineItems);
                Collections.sort(lineItems);
            }

            logLineItems();
            // Cached loaders skip the ad-unit request tracking and the header-bidding wait, and go
            // straight to the waterfall.
            boolean isCachedLoader = (this instanceof CachedAdLoader);
            if (!isCachedLoader) {
                TaurusXAdsTracker.getInstance().trackAdUnitRequest(adUnit);
            }

            if (adUnit.mediation.loadMode == LoadConfig.LoadMode.SHUFFLE) {
                LogUtil.d(tag, "Shuffle Mode, Directly Start Waterfall");
                handler.paused = false;
                handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
            } else if (isCachedLoader) {
                LogUtil.d(tag, "CL Mode, Directly Start Waterfall");
                handler.paused = false;
                handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
            } else {
                // hasHeaderBidding() starts the bids itself, and returns false when the device is
                // offline or no bid could start.
                if (hasHeaderBidding()) {
                    int headerBiddingTimeout = adUnit.headerBiddingTimeout;
                    LogUtil.d(tag, "Has LineItem Do Header Bidding, Wait Bidding RequestTimeOut: " + headerBiddingTimeout + "ms");
                    // The handler is left paused, so waterfall messages sent during the wait are
                    // ignored until every bid has ended or this runnable fires.
                    handler.postDelayed(bidTimeoutRunnable, headerBiddingTimeout);
                } else {
                    LogUtil.d(tag, "No LineItem Do Header Bidding, Directly Start Waterfall");
                    handler.paused = false;
                    handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
                }
            }
        } else {
            LogUtil.d(tag, "Mediator Is Loading");
        }
    }

    /**
     * Clears the per-pass bookkeeping of a run that never ends (CL mode, which does not call reset()
     * again): the tried, failed and timed-out ids and the collected errors.
     */
    protected final void resetCounters() {
        // Leaves requestedLineItemIds, headerBiddingIds and the running and finished flags
        // untouched, so requests already tracked are not tracked again.
        readyLineItemIds.clear();
        failedLineItemIds.clear();
        timedOutLineItemIds.clear();
        lineItemErrors.clear();
    }

    final void logLineItems() {
        String mode = adUnit.mediation.loadMode.getDisplayName();
        LogUtil.d(tag, "===== " + mode + ", LineItem List (Size " + lineItems.size() + ") Is: =====");
        for (LineItem lineItem : lineItems) {
            LogUtil.d(tag, lineItem.description);
        }
        LogUtil.d(tag, "===== " + mode + ", LineItem List (Size " + lineItems.size() + ") End. =====");
    }

    /**
     * Draws without replacement: each pick is removed from the pool, so every line item appears
     * exactly once and higher ratios tend to come earlier.
     */
    private void shuffleLineItems() {
        List<LineItem> original = new ArrayList<>(lineItems);
        List<LineItem> shuffled = new ArrayList<>();
        for (int i = 0, size = original.size(); i < size; i++) {
            LineItem picked = pickWeightedLineItem(original);
            shuffled.add(picked);
            original.remove(picked);
        }
        lineItems = shuffled;
    }

    // Picks a line item at random, weighted by each line item's ratio.
    private static LineItem pickWeightedLineItem(List<LineItem> lineItems) {
        // The caller never passes an empty list, because shuffleLineItems draws exactly as many
        // times as it has items.
        if (lineItems.size() == 1) {
            return lineItems.get(0);
        } else {
            int rateSum = 0;
            for (LineItem lineItem : lineItems) {
                rateSum += lineItem.ratio;
            }
            // With all ratios zero the draw degenerates to taking the pool in its current order.
            if (rateSum == 0) {
                return lineItems.get(0);
            } else {
                // Gives a value from 1 to rateSum inclusive, matched against the running totals
                // built below.
                int randomRate = new Random().nextInt(rateSum) + 1;
                int[] weightsRate = new int[lineItems.size()];
                for (int i = 0, length = weightsRate.length; i < length; i++) {
                    weightsRate[i] = cumulativeWeight(i, lineItems);
                }

                // Example: ratios 2, 5 and 3 give running totals 2, 7 and 10; a draw of 1–2 picks
                // index 0, 3–7 picks index 1, and 8–10 picks index 2.
                int selectedIndex = -1;
                for (int i = 0; i < weightsRate.length; i++) {
                    if (i == 0) {
                        if (randomRate <= weightsRate[i]) {
                            selectedIndex = i;
                            break;
                        }
                    } else if (i == weightsRate.length - 1) {
                        selectedIndex = i;
                        break;
                    } else {
                        if (randomRate > weightsRate[i - 1] && randomRate <= weightsRate[i]) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                return lineItems.get(selectedIndex);
            }
        }
    }

    /**
     * Sum of ratios from index 0 through index, inclusive.
     */
    private static int cumulativeWeight(int index, List<LineItem> list) {
        int weight = 0;
        for (int i = 0; i <= index; i++) {
            weight += list.get(i).ratio;
        }
        return weight;
    }


    private boolean hasHeaderBidding() {
        // When offline no bid is attempted, and reset() falls through to an immediate waterfall
        // pass.
        boolean connected = DeviceInfo3.isNetworkAvailable(TaurusXAds.getDefault().getContext());
        if (!connected) {
            LogUtil.d(tag, "HeaderBidding Network Error");
            return false;
        } else {
            boolean hasHeaderBidding = false;
            for (LineItem lineItem : lineItems) {
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(tag, "LineItem Is HeaderBidding: " + lineItem.description);
                    removeStaleAdapter(lineItem);
                    boolean result = requestHeaderBidding(lineItem);
                    if (result) {
                        hasHeaderBidding = true;
                    }
                    // Ends up as the number of bids that actually started, because only successful
                    // starts add to headerBiddingIds.
                    headerBiddingCount = headerBiddingIds.size();
                }
            }
            return hasHeaderBidding;
        }
    }

    /**
     * Returns true only when the adapter accepted the bid request; a refusal marks the item
     * failed, and a missing adapter reports its creation error through onAdError.
     */
    private boolean requestHeaderBidding(LineItem lineItem) {
        AdLoader3.Result<T> result = getOrCreateAdapter(lineItem);
        T t = result.adapter;
        if (t != null) {
            boolean didStart = t.innerHeaderBidding();
            if (didStart) {
                LogUtil.d(tag, "Start HeaderBidding LineItem: " + lineItem.description);
                // The request is tracked only the first time this run, using the adapter's request
                // id.
                if (!requestedLineItemIds.contains(lineItem.id)) {
                    requestedLineItemIds.add(lineItem.id);
                    TaurusXAdsTracker.getInstance().trackAdRequest(lineItem, requestIdOf(t));
                }
                headerBiddingIds.add(lineItem.id);
                return true;
            } else {
                failedLineItemIds.add(lineItem.id);
                LogUtil.d(tag, "Cannot HeaderBidding LineItem: " + lineItem.description);
            }
        } else {
            AdError error = result.error;
            // onAdError goes through handleLoadFailure; if no bid has started yet and the handler
            // is still paused, that call starts the waterfall at once.
            onAdError(lineItem.id, error);
        }
        return false;
    }

    protected void loadWaterfall() {
        // The first pass finds every ready adapter in list order and remembers the earliest one,
        // which is the candidate result.
        int readyCount = 0;
        String firstReadyLineItemId = null;
        for (LineItem lineItem : lineItems) {
            T adapter = getAdapter(lineItem);
            if (adapter != null && adapter.innerIsReady()) {
                if (!readyLineItemIds.contains(lineItem.id)) {
                    readyLineItemIds.add(lineItem.id);
                }
                if (firstReadyLineItemId == null) {
                    firstReadyLineItemId = lineItem.id;
                }
                readyCount++;
                LogUtil.d(tag, "Find Ready LineItem: " + lineItem.description);
            }
        }

        if (readyCount > 0) {
            // TIME priority takes the first ready ad at once; ECPM waits while a better-priced
            // load is still running; for any other priority a ready ad does not end the run here.
            if (sortType == LoadConfig.Priority.TIME) {
                notifyLoadSuccess(firstReadyLineItemId);
                return;
            } else if (sortType == LoadConfig.Priority.ECPM) {
                // Example: the first ready item pays 1.5 and another item at 2.0 is still loading,
                // so the run keeps waiting for it.
                boolean hasHigherEcpmReady = hasHigherEcpmReady(firstReadyLineItemId);
                if (!hasHigherEcpmReady) {
                    notifyLoadSuccess(firstReadyLineItemId);
                    return;
                }
            }
        }

        // Checked before starting anything new, so a run whose items have all failed or timed out
        // ends right away; with no line items at all this is true immediately.
        if (allFailed()) {
            LogUtil.d(tag, "All Failed");
            notifyLoadFailed(AdError.INTERNAL_ERROR());
            return;
        }

        // Offline with nothing in flight fails with a network error; offline with loads still
        // running falls through to the loop below.
        boolean connected = DeviceInfo3.isNetworkAvailable(TaurusXAds.getDefault().getContext());
        if (!connected) {
            LogUtil.d(tag, "Network Is Not Connected");
            int loadingCount = countLoading();
            if (loadingCount == 0) {
                LogUtil.d(tag, "Load Failed");
                notifyLoadFailed(AdError.NETWORK_ERROR());
                return;
            }
        }

        // Example: 3 allowed and 1 loading gives room for 2 new loads; if the limit is zero or
        // negative, the loop stops at the first item.
        int limit = maxConcurrentLoads - countLoading();
        int count = 0;
        for (final LineItem lineItem : lineItems) {
            if (count >= limit) {
                break;
            }
            // Items already found ready or already attempted in this run are never started again.
            if (readyLineItemIds.contains(lineItem.id)) {
                continue;
            }
            // Marked before the attempt, so an item that fails to start is not retried on later
            // passes.
            readyLineItemIds.add(lineItem.id);
            removeStaleAdapter(lineItem);

            AdLoader3.Result<T> result = getOrCreateAdapter(lineItem);
            T adapter = result.adapter;
            boolean didRequest;
            if (adapter != null) {
                // In shuffle mode header-bidding items are bid on from inside the waterfall, with
                // a timeout that also covers the bid time.
                if (adUnit.mediation.loadMode == LoadConfig.LoadMode.SHUFFLE && lineItem.isHeaderBidding()) {
                    didRequest = requestHeaderBidding(lineItem);
                    if (didRequest) {
                        sendLoadTimeout(lineItem, true);
                    }
                } else {
                    didRequest = adapter.innerLoadAd();
                    if (didRequest) {
                        hasStartedLoad = true;
                        sendLoadTimeout(lineItem, false);
                        LogUtil.d(tag, "Start Load LineItem: " + lineItem.description);
                        if (!requestedLineItemIds.contains(lineItem.id)) {
                            requestedLineItemIds.add(lineItem.id);
                            TaurusXAdsTracker.getInstance().trackAdRequest(lineItem, requestIdOf(adapter));
                        }
                    } else {
                        // A refused load counts as failed right away and does not use up a
                        // concurrency slot.
                        failedLineItemIds.add(lineItem.id);
                        LogUtil.d(tag, "Cannot Load LineItem: " + lineItem.description);
                    }
                }
            } else {
                // Skips a second report for an item whose creation error was already recorded, for
                // example by requestHeaderBidding.
                boolean didReportError = failedLineItemIds.contains(lineItem.id);
                if (!didReportError) {
                    AdError error = result.error;
                    onAdFailedToLoad(lineItem.id, error);
                }
                didRequest = false;
            }
            // Only requests that actually started count toward the limit, so the loop keeps moving
            // down the list past items that cannot start.
            if (didRequest) {
                count++;
            }
        }

        // Checked again because items may have failed while this loop ran.
        if (allFailed()) {
            LogUtil.d(tag, "All Failed");
            notifyLoadFailed(AdError.INTERNAL_ERROR());
        } else if (readyLineItemIds.size() == lineItems.size()) {
            if (!hasStartedLoad) {
                notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
            }
        }
    }

    final void removeStaleAdapter(LineItem lineItem) {
        // Applies only when the ad unit's enabled flag is false: an adapter that is not ready but
        // can start a new bid or load is dropped, so getOrCreateAdapter builds a fresh one.
        if (!adUnit.enabled) {
            T adapter = getAdapter(lineItem);
            if (adapter != null && !adapter.innerIsReady()) {
                if (lineItem.isHeaderBidding()) {
                    if (adapter.innerCanHeaderBidding()) {
                        removeAdapter(adapter, lineItem);
                        LogUtil.d(tag, "Header Bidding Can Load, Remove Old Adapter");
                    }
                } else {
                    if (adapter.innerCanLoad()) {
                        removeAdapter(adapter, lineItem);
                        LogUtil.d(tag, "Not Header Bidding And Can Load, Remove Old Adapter");
                    }
                }
            }
        }
    }

    private void removeAdapter(T adapter, LineItem lineItem) {
        // A banner's refresh interval is saved before the adapter is dropped so that its
        // replacement keeps the same interval.
        adapters.remove(lineItem.id);
        if (adapter instanceof BannerAdapter) {
            refreshIntervals.put(lineItem.id, ((BannerAdapter) adapter).getRefreshInterval());
        }
    }

    /**
     * Fires headerBiddingTimeout ms after reset() started the bids, unless a success, failure or
     * stop() removes it first.
     */
    private Runnable bidTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (WaterfallMediator.this.running) {
                // An unchanged count means no bid has come back yet, so the waterfall starts
                // without them; otherwise the waterfall starts when the last outstanding bid ends.
                if (headerBiddingIds.size() == headerBiddingCount) {
                    LogUtil.d(tag, "Header Bidding All Reach TimeOut, Do Normal Waterfall");
                    handler.paused = false;
                    handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
                } else {
                    LogUtil.d(tag, "Header Bidding Has Finish At Least One, Normal Waterfall Has Started");
                }
            }
        }
    };

    final void sendLoadTimeout(LineItem lineItem, boolean isHeaderBidding) {
        // Each message carries its LineItem, and none is cancelled one by one; a late timeout is
        // harmless because the handler checks readiness first.
        Message message = new Message();
        message.what = MESSAGE_LOAD_TIMEOUT;
        message.obj = lineItem;
        if (isHeaderBidding) {
            // Example: a request timeout of 5000 ms and a bid timeout of 2000 ms give a delay of
            // 7000 ms for a header-bidding item.
            long sendMessageDelay = lineItem.isHeaderBidding() ? lineItem.getRequestTimeOut() + lineItem.getHeaderBiddingTimeOut() : lineItem.getRequestTimeOut();
            handler.sendMessageDelayed(message, sendMessageDelay);
        } else {
            handler.sendMessageDelayed(message, lineItem.getRequestTimeOut());
        }
    }

    final boolean allFailed() {
        // Returns true when every item is in the failed or timed-out list; an empty list returns
        // true.
        for (LineItem lineItem : lineItems) {
            String lineItemId = lineItem.id;
            boolean didFailed = failedLineItemIds.contains(lineItemId);
            boolean hasTimedOut = timedOutLineItemIds.contains(lineItemId);
            if (!didFailed && !hasTimedOut) {
                return false;
            }
        }
        return true;
    }

    private boolean hasHigherEcpmReady(String eligibleLineItemId) {
        // Despite the name, this checks adapters that are still loading, not ready ones; if the
        // candidate is not found, its eCPM stays 0.
        float eligibleEcpm = 0;
        LineItem eligibleLineItem = findLineItem2(eligibleLineItemId);
        if (eligibleLineItem != null) {
            eligibleEcpm = eligibleLineItem.getEcpm();
        }
        for (LineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.id);
            if (adapter == null) {
                continue;
            }
            // Loads marked as timed out no longer hold the result back.
            if (adapter.getStatus().isLoading() && !adapter.getStatus().isLoadTimedOut()) {
                if (lineItem.getEcpm() > eligibleEcpm) {
                    return true;
                }
            }
        }
        return false;
    }

    protected final LineItem findLineItem2(String id) {
        // Linear search by id; returns null when no line item has that id.
        for (LineItem lineItem : lineItems) {
            if (lineItem.id.equals(id)) {
                return lineItem;
            }
        }
        return null;
    }

    protected final int countLoading() {
        // Copies the values first, because iterating a synchronized map's views requires holding
        // its lock, while the copy is taken in a single synchronized call.
        List<T> adapters = new ArrayList<>(this.adapters.values());
        int loadingCount = 0;
        for (int i = 0, size = adapters.size(); i < size; i++) {
            T adapter = adapters.get(i);
            AdLoadStatus status = adapter.getStatus();
            boolean loading = status.isLoading() && !status.isLoadTimedOut();
            if (loading) {
                loadingCount++;
            }
        }
        return loadingCount;
    }

    /**
     * Reuses the stored adapter when there is one; otherwise the factory result, with either an
     * adapter or an error, is returned as it is.
     */
    protected final AdLoader3.Result<T> getOrCreateAdapter(LineItem lineItem) {
        AdLoader3.Result<T> result = new AdLoader3.Result<>();
        T adapter = getAdapter(lineItem);
        if (adapter == null) {
            result = adapterFactory.createAdapter(lineItem);
            T adapter2 = result.adapter;
            if (adapter2 != null) {
                // Feed adapters report through the feed listener interface, and all other adapters
                // through the plain ad listener.
                if (adapter2 instanceof FeedAdapter) {
                    ((FeedAdapter) adapter2).setFeedAdListener(this);
                } else {
                    adapter2.setAdListener(this);
                }
                // Restores the interval that removeAdapter saved for this line item.
                if (adapter2 instanceof BannerAdapter && refreshIntervals.containsKey(lineItem.id)) {
                    int refreshInterval = refreshIntervals.get(lineItem.id);
                    ((BannerAdapter) adapter2).setRefreshInterval(refreshInterval);
                }
                // Every new adapter also reports bids back here, and is stored so that later
                // passes reuse it.
                adapter2.setHeaderBiddingListener(this);
                adapters.put(lineItem.id, adapter2);
            } else {
                LogUtil.e(tag, result.error.toString());
            }
        } else {
            result.adapter = adapter;
        }
        return result;
    }

    final T getAdapter(LineItem lineItem) {
        // Returns null when this line item has no adapter yet.
        return adapters.containsKey(lineItem.id) ? adapters.get(lineItem.id) : null;
    }

    @Override
    public final boolean hasLoadingAd() {
        // Answers whether any adapter is ready, by way of pollReadyAd.
        return pollReadyAd() != null;
    }

    @Override
    public final T pollReadyAd() {
        // Returns the first ready adapter in the current waterfall order without removing it from
        // the map.
        for (LineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.id);
            if (adapter != null && adapter.innerIsReady()) {
                return adapter;
            }
        }
        return null;
    }

    @Override
    public final List<T> getPendingAds() {
        // Collects all ready adapters in waterfall order.
        List<T> pendingAds = new ArrayList<>();
        for (LineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.id);
            if (adapter != null && adapter.innerIsReady()) {
                pendingAds.add(adapter);
            }
        }
        return pendingAds;
    }

    @Override
    public final List<T> getLoadedAds() {
        // Collects every adapter that exists for the listed line items, whatever state it is in.
        List<T> loadedAds = new ArrayList<>();
        for (LineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.id);
            if (adapter != null) {
                loadedAds.add(adapter);
            }
        }
        return loadedAds;
    }

    @Override
    public final void stop() {
        // Detaches the listeners and pauses the handler before destroying adapters, so no queued
        // pass or callback reaches a listener after this.
        LogUtil.d(tag, "destroy");
        adListener = null;
        eventListener = null;
        handler.paused = true;
        handler.removeCallbacks(bidTimeoutRunnable);
        handler.removeMessages(MESSAGE_LOAD_WATERFALL);
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        for (T t : adapters.values()) {
            if (t instanceof FeedAdapter) {
                ((FeedAdapter) t).setFeedAdListener(null);
            } else {
                t.setAdListener(null);
            }
            t.innerDestroy();
        }
    }

    final void notifyLoadSuccess(String lineItemId) {
        // The cleanup runs even if a result was already delivered, so that no timer or pass
        // survives the end of the run.
        handler.removeCallbacks(bidTimeoutRunnable);
        handler.paused = true;
        handler.removeMessages(MESSAGE_LOAD_WATERFALL);
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        if (!finished) {
            finished = true;
            LineItem lineItem = findLineItem2(lineItemId);
            // Bid win and loss notices go out before the listener hears of the success.
            notifyHeaderBiddingResult(lineItem);
            if (adListener != null) {
                adListener.onAdLoaded(lineItemId);
            } else if (eventListener != null) {
                eventListener.onAdLoaded(lineItemId);
            }
            // Clearing running lets the next reset() start a new run.
            running = false;
            long spentTime = System.currentTimeMillis() - startTime;
            LogUtil.d(tag, "AdUnit Load Success SpentTime is " + spentTime / 1000f + "s");
            if (lineItem != null) {
                LogUtil.d(tag, "***** Notify AdUnit Load Success ***** LineItem: " + lineItem.description);
            }
            TaurusXAdsTracker.getInstance().trackAdUnitLoaded(adUnit, spentTime);
        }
    }

    final void notifyHeaderBiddingResult(LineItem unavailableLineItem) {
        LogUtil.d(tag, "notifyHeaderBiddingWinOrLoss Start");
        // The passed item is the one whose ad is being reported as loaded; with null, no notices
        // are sent.
        if (unavailableLineItem == null) {
            return;
        }
        try {
            double beatPrice = 0;
            int unavailableLineItemIndex = lineItems.indexOf(unavailableLineItem);
            // Example: for a header-bidding item followed by an item at 2.0, the beat price is
            // 2.0, or 0 when it is last; for a normal item, the beat price is its own eCPM.
            if (unavailableLineItem.isHeaderBidding()) {
                int nextLineItemIndex = unavailableLineItemIndex + 1;
                if (nextLineItemIndex < lineItems.size()) {
                    LineItem nextLineItem = lineItems.get(nextLineItemIndex);
                    if (nextLineItem != null) {
                        beatPrice = nextLineItem.getEcpm();
                    }
                }
            } else {
                beatPrice = unavailableLineItem.getEcpm();
            }
            boolean canNotifyWin = true;
            for (LineItem lineItem : lineItems) {
                if (lineItem.isHeaderBidding()) {
                    // getOrCreateAdapter is used, so a header-bidding item with no adapter gets
                    // one created here before it is notified.
                    T adapter = getOrCreateAdapter(lineItem).adapter;
                    if (adapter == null) {
                        continue;
                    }
                    int currentLineItemIndex = lineItems.indexOf(lineItem);
                    // Only the first header-bidding item at or above the passed item that has a
                    // bid, an ad or a load in progress wins; every other header-bidding item gets
                    // a loss at the passed item's eCPM.
                    if (currentLineItemIndex <= unavailableLineItemIndex
                            && (adapter.innerIsHeaderBiddingReady()
                            || adapter.innerIsReady()
                            || adapter.getStatus().isLoading())
                            && canNotifyWin) {
                        LogUtil.d(tag, "notifyHeaderBiddingWin: " + lineItem.toDebugString());
                        adapter.innerNotifyHeaderBiddingWin(BidWinNotice.Builder(BidWinNotice.WinType.BID).setBeatPrice(beatPrice).build());
                        canNotifyWin = false;
                    } else {
                        LogUtil.d(tag, "notifyHeaderBiddingLoss: " + lineItem.toDebugString());
                        adapter.innerNotifyHeaderBiddingLoss(BidLossNotice.Builder(BidLossNotice.LossType.BID).setWinnerPrice(unavailableLineItem.getEcpm()).build());
                    }
                }
            }
        } catch (Exception | Error e) {
            // Any failure while notifying is only printed, so the success callback that follows
            // still runs.
            e.printStackTrace();
        }
        LogUtil.d(tag, "notifyHeaderBiddingWinOrLoss End");
    }

    final void notifyLoadFailed(AdError error) {
        // Uses the same cleanup as success, and the finished flag again limits delivery to one
        // result per run.
        handler.removeCallbacks(bidTimeoutRunnable);
        handler.paused = true;
        handler.removeMessages(MESSAGE_LOAD_WATERFALL);
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        if (finished) {
            return;
        }
        finished = true;
        // Marks the error as ad-unit level and attaches the per-line-item errors and the time
        // spent since reset().
        error.setIsAdUnitLevelError(true, adUnit)
                .setLineItemErrorList(lineItemErrors);
        long adUnitFailedSpentTime = System.currentTimeMillis() - startTime;
        error.setAdUnitFailedSpentTime(adUnitFailedSpentTime);
        if (adListener != null) {
            // A failure carries an empty line item id.
            adListener.onAdFailedToLoad("", error);
        } else if (eventListener != null) {
            eventListener.onAdFailedToLoad("", error);
        }
        running = false;
        TaurusXAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, error);
    }

    @Override
    public final LineItem findLineItem(String lineItemId) {
        // Same lookup as findLineItem2, exposed through the controller interface.
        for (LineItem li : lineItems) {
            if (li.id.equals(lineItemId)) {
                return li;
            }
        }
        return null;
    }

    private String getRequestId(LineItem lineItem) {
        T adapter = getAdapter(lineItem);
        return requestIdOf(adapter);
    }

    static String requestIdOf(AdapterBase adapter) {
        // An empty string stands in when there is no adapter.
        return adapter != null ? adapter.getLineItemRequestId() : "";
    }

    @Override
    public void onAdLoaded(String lineItemId) {
        // A late success cancels an earlier timeout mark, so allFailed no longer counts this item
        // as finished.
        timedOutLineItemIds.remove(lineItemId);
        T adapter = adapters.get(lineItemId);
        long spentTime = adapter != null ? adapter.getStatus().getLoadDuration() : 0L;
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            boolean hasUpdatedEcpm = lineItem.updatedEcpm > 0;
            // A changed eCPM reorders the list outside shuffle mode, shuffling first so that equal
            // items stay in random order.
            if (hasUpdatedEcpm && adUnit.mediation.loadMode != LoadConfig.LoadMode.SHUFFLE) {
                LogUtil.d(tag, "LineItem has updated eCPM: " + lineItem.updatedEcpm);
                Collections.shuffle(lineItems);
                Collections.sort(lineItems);
                logLineItems();
            }
            if (!finished) {
                LogUtil.d(tag, "LineItem Load Success: " + lineItem.description);
            }
            // Tracked even after the run has ended; only the waterfall step below requires a
            // running mediator.
            TaurusXAdsTracker.getInstance().trackAdLoaded(lineItem, getRequestId(lineItem), spentTime);
        }
        if (!finished) {
            LogUtil.d(tag, "Load Success SpentTime is " + spentTime / 1000f + "s");
        }
        if (!running) {
            return;
        }
        // On the main thread the pass runs directly without checking handler.paused; from other
        // threads one pass is queued, replacing any pending one, and only when the handler is not
        // paused.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadWaterfall();
        } else {
            if (!handler.paused) {
                handler.removeMessages(MESSAGE_LOAD_WATERFALL);
                handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
            }
        }
    }

    @Override
    public void onAdShown(String lineItemId) {
        T adapter = adapters.get(lineItemId);
        long spentTime = 0L;
        if (adapter != null) {
            AdLoadStatus status = adapter.getStatus();
            // Example: a request at 1000 and a last check at 3500 give 2500 ms, logged as 2.5s; a
            // missing or later request time gives 0.
            if (status.requestTime != 0
                    && status.requestTime < status.lastCheckTime) {
                spentTime = status.lastCheckTime - status.requestTime;
            }
        }
        float realSpentTime = spentTime / 1000f;
        LogUtil.d(tag, "Show SpentTime is " + realSpentTime + "s");
        notifyShown(lineItemId, null, spentTime);
    }

    @Override
    public void onAdShown(String lineItemId, Feed feed) {
        T adapter = adapters.get(lineItemId);
        // Feed ads measure the delay for the specific feed, passing its origin data when there is
        // one.
        long spentTime = adapter != null ?
                adapter.getStatus().getShownDelay(feed != null ? feed.getOriginData() : null) : 0L;
        float realSpentTime = spentTime / 1000f;
        LogUtil.d(tag, "Show SpentTime is " + realSpentTime + "s");
        notifyShown(lineItemId, feed, spentTime);
    }

    private void notifyShown(String lineItemId, Feed feed, long spentTime) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdShown, LineItem: " + lineItem.description);
            // Each shown ad is tracked and recorded as an impression before listeners hear of it.
            TaurusXAdsTracker.getInstance().trackAdShown(lineItem, getRequestId(lineItem), spentTime);
            ImpController.getInstance().recordImp(lineItem);
        }
        // adListener receives no Feed object; only eventListener gets it.
        if (adListener != null) {
            adListener.onAdShown(lineItemId);
        } else if (eventListener != null) {
            eventListener.onAdShown(lineItemId, feed);
        }
    }

    @Override
    public void onAdClicked(String lineItemId) {
        notifyClicked(lineItemId, null);
    }

    @Override
    public void onAdClicked(String lineItemId, Feed feed) {
        notifyClicked(lineItemId, feed);
    }

    private void notifyClicked(String lineItemId, Feed feed) {
        // Clicks are logged but not tracked here, unlike shows and closes.
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdClicked, LineItem: " + lineItem.description);
        }
        if (adListener != null) {
            adListener.onAdClicked(lineItemId);
        } else if (eventListener != null) {
            eventListener.onAdClicked(lineItemId, feed);
        }
    }

    @Override
    public void onAdClosed(String lineItemId) {
        notifyClosed(lineItemId, null);
    }

    @Override
    public void onAdClosed(String lineItemId, Feed feed) {
        notifyClosed(lineItemId, feed);
    }

    private void notifyClosed(String lineItemId, Feed feed) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdClosed, LineItem: " + lineItem.description);
            // The close is tracked with the adapter's request id.
            TaurusXAdsTracker.getInstance().trackAdClosed(lineItem, getRequestId(lineItem));
        }
        if (adListener != null) {
            adListener.onAdClosed(lineItemId);
        } else if (eventListener != null) {
            eventListener.onAdClosed(lineItemId, feed);
        }
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, AdError error) {
        // Normal load failures take the non-bid path, which re-queues a waterfall pass.
        handleLoadFailure(lineItemId, error, false);
    }

    private void handleLoadFailure(String lineItemId, AdError error, boolean isHeaderBidding) {
        // Tracks the failure even after the run has ended; errors are collected and passes
        // scheduled only while running.
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            error.setLineItem(lineItem);
            if (!finished) {
                LogUtil.e(tag, "LineItem FailedToLoad, Error is:\n" + error);
            }
            TaurusXAdsTracker.getInstance().trackAdFailedToLoad(lineItem, getRequestId(lineItem), error);
        }
        // Added before the running check, so allFailed sees this item as finished in whatever run
        // comes next.
        failedLineItemIds.add(lineItemId);
        if (!running) {
            return;
        }
        lineItemErrors.add(error);
        if (isHeaderBidding) {
            LogUtil.d(tag, "isHeaderBidding LineItem Failed");
            // A failed bid starts the waterfall only when no bids remain and the handler is still
            // paused in the bid wait.
            if (headerBiddingIds.isEmpty()) {
                LogUtil.d(tag, "mHeaderBiddingLineItemIdList Is Empty");
                if (handler.paused) {
                    LogUtil.d(tag, "All HeaderBidding Finish, Start Normal Waterfall");
                    handler.paused = false;
                    handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
                    return;
                }
            }
        } else {
            // While the handler is paused the failure queues nothing; otherwise it replaces any
            // pending pass with one new pass.
            if (!handler.paused) {
                handler.removeMessages(MESSAGE_LOAD_WATERFALL);
                handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
            }
        }
    }

    @Override
    public void onVideoStarted(String lineItemId) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onVideoStarted, LineItem: " + lineItem.description);
            TaurusXAdsTracker.getInstance().trackVideoStarted(lineItem, getRequestId(lineItem));
        }
        // Video events go only to adListener, cast to the rewarded listener type; eventListener is
        // not told.
        if (adListener != null) {
            ((RewardedVideoListener2) adListener).onVideoStarted(lineItemId);
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onVideoCompleted, LineItem: " + lineItem.description);
            TaurusXAdsTracker.getInstance().trackVideoCompleted(lineItem, getRequestId(lineItem));
        }
        if (adListener != null) {
            ((RewardedVideoListener2) adListener).onVideoCompleted(lineItemId);
        }
    }

    @Override
    public void onRewarded(String lineItemId, RewardedVideoAd.RewardItem rewardItem) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onRewarded, LineItem: " + lineItem.description);
            TaurusXAdsTracker.getInstance().trackRewarded(lineItem, getRequestId(lineItem));
        }
        if (adListener != null) {
            ((RewardedVideoListener2) adListener).onRewarded(lineItemId, rewardItem);
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        LineItem lineItem = findLineItem2(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onRewardFailed, LineItem: " + lineItem.description);
            TaurusXAdsTracker.getInstance().trackRewardFailed(lineItem, getRequestId(lineItem));
        }
        if (adListener != null) {
            ((RewardedVideoListener2) adListener).onRewardFailed(lineItemId);
        }
    }

    @Override
    public void onHeaderBiddingReceived(String lineItemId, HeaderBiddingResponse response) {
        // The bid price overwrites the line item's eCPM and its description, so later sorting and
        // ECPM checks use the bid.
        float eCPM = (float) response.getECPM();
        LineItem lineItem = findLineItem(lineItemId);
        lineItem.ecpm = eCPM;
        lineItem.ecpmString = String.valueOf(lineItem.ecpm);
        lineItem.updateDescription();
        LogUtil.d(tag, "HeaderBiddingSuccess, eCPM: " + eCPM + ", LineItem: " + lineItem.toDebugString());


        T adapter = adapters.get(lineItemId);
        if (adapter != null) {
            // Logs the duration the adapter's status reports for the bid.
            long bidTime = adapter.getStatus().getShowDuration();
            float realSpentTime = bidTime / 1000f;
            LogUtil.d(tag, "HeaderBidding Success SpentTime is " + realSpentTime + "s");
        }

        if (adUnit.mediation.loadMode == LoadConfig.LoadMode.SHUFFLE) {
            LogUtil.d(tag, "Shuffle Mode, Don't Sort LineItemList");
        } else {
            LogUtil.d(tag, "Not Shuffle Mode, Sort LineItemList");
            // Sorted without a prior shuffle, so items that compare equal keep their current
            // order.
            Collections.sort(lineItems);

            String mode = adUnit.mediation.loadMode.getDisplayName();
            LogUtil.d(tag, "===== " + mode + ", BidSuccess Sorted LineItem List Is: =====");
            for (LineItem li : lineItems) {
                LogUtil.d(tag, li.description);
            }
            LogUtil.d(tag, "===== " + mode + ", BidSuccess Sorted LineItem List End. =====");

            // Outside shuffle mode a returned bid leaves the outstanding list; in shuffle mode the
            // id stays in it.
            headerBiddingIds.remove(lineItemId);
            if (headerBiddingIds.isEmpty() && running) {
                LogUtil.d(tag, "All HeaderBidding Finish, Do Normal Waterfall");
                // If the handler is still paused in the bid wait, the waterfall starts now;
                // otherwise any pending pass is replaced with a fresh one.
                if (handler.paused) {
                    handler.paused = false;
                    handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
                } else {
                    if (!handler.paused) {
                        handler.removeMessages(MESSAGE_LOAD_WATERFALL);
                        handler.sendEmptyMessage(MESSAGE_LOAD_WATERFALL);
                    }
                }
            }
        }
    }

    @Override
    public void onAdError(String lineItemId, AdError error) {
        // Removed before handleLoadFailure, so that its check for an empty outstanding list sees
        // this bid as ended.
        headerBiddingIds.remove(lineItemId);
        handleLoadFailure(lineItemId, error, true);
    }

    /**
     * Runs waterfall passes and timeout checks on the main looper for one mediator.
     */
    public static final class MediatorHandler extends Handler {

        // While paused, queued waterfall and timeout messages are ignored.
        private boolean paused = true;
        /**
         * A weak reference, so queued messages do not keep the mediator alive; messages for a
         * collected mediator are dropped.
         */
        private WeakReference<WaterfallMediator> mediatorRef;

        private MediatorHandler(WaterfallMediator mediator, Looper looper) {
            super(looper);
            mediatorRef = new WeakReference<>(mediator);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The handler starts paused, so nothing runs until reset() or a finished bid wait
            // unpauses it.
            if (paused) {
                return;
            }
            WaterfallMediator mediator = mediatorRef.get();
            if (mediator == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_LOAD_WATERFALL:
                    mediator.loadWaterfall();
                    break;
                case MESSAGE_LOAD_TIMEOUT:
                    // The timeout message carries the LineItem it was scheduled for.
                    LineItem lineItem = (LineItem) msg.obj;
                    AdapterBase adapter = mediator.getAdapter(lineItem);
                    boolean isReady = adapter.innerIsReady();
                    if (!isReady) {
                        // Only an adapter that is not ready by now is marked timed out; a later
                        // onAdLoaded removes the mark again.
                        mediator.timedOutLineItemIds.add(lineItem.id);
                    }
                    boolean didReportFail = mediator.failedLineItemIds.contains(lineItem.id);
                    if (!didReportFail) {
                        LogUtil.e(mediator.tag, "Load TimeOut, LineItem: " + lineItem.description);
                    }
                    // Each timeout triggers a fresh pass, which may end the run or start further
                    // items.
                    mediator.loadWaterfall();
                    break;
            }
        }
    }
}
