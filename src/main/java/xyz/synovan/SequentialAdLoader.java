/*
 * Runs a waterfall for one ad unit. It walks line items in list order, reports success as soon as
 * any adapter is ready, and otherwise starts loads up to maxConcurrentLoads minus those already
 * running. Each line item id is put in readyLineItemIds before its load is tried, so later passes
 * skip it, and refused loads are collected in failedLineItemIds. A pass ends in a failure notice
 * when allFailed() holds, when the network is down with nothing loading, or when every line item
 * was tried without any load starting.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.utils.LogUtil;

/**
 * 瀑布加载模式下的控制器。
 */
public final class SequentialAdLoader<T extends AdapterBase> extends WaterfallMediator<T> {

    public SequentialAdLoader(AdUnit adUnit, LineItemFilter lineItemFilter, AdLoader3 createAdapter) {
        super(adUnit, lineItemFilter, createAdapter);
    }

    @Override
    protected final void loadWaterfall() {
        if (allFailed()) {
            LogUtil.d(tag, "All Failed");
            notifyLoadFailed(AdError.INTERNAL_ERROR());
            return;
        }

        // canStartCount may be zero or negative. The check inside the loop then stops before any
        // new load, though the line item at the head of the walk is still checked for readiness
        // first.
        int canStartCount = maxConcurrentLoads - countLoading();
        int loadedCount = 0;

        T adapter;
        for (LineItem lineItem : lineItems) {
            adapter = getAdapter(lineItem);
            if (adapter != null && adapter.innerIsReady()) {

                // 有任何一个可以展示，停止后续加载
                notifyLoadSuccess(lineItem.id);
                break;
            }

            // Network loss ends the waterfall with NETWORK_ERROR only when nothing is loading.
            // With loads in flight, the walk goes on and may still start new loads.
            if (!NetworkUtil.isNetworkConnected(TaurusXAds.getDefault().getContext())) {
                LogUtil.d(tag, "Network Is Not Connected");
                if (countLoading() == 0) {
                    LogUtil.d(tag, "Load Failed");
                    notifyLoadFailed(AdError.NETWORK_ERROR());
                    return;
                }
            }

            if (loadedCount >= canStartCount) {
                break;
            }
            // Ids are added before the attempt, so an id counts as tried even if creating or
            // loading its adapter then fails.
            if (readyLineItemIds.contains(lineItem.id)) {
                continue;
            }

            readyLineItemIds.add(lineItem.id);

            removeStaleAdapter(lineItem);
            AdLoader3.Result<T> result = getOrCreateAdapter(lineItem);
            adapter = result.adapter;

            if (adapter == null) {
                // A creation failure goes through the normal failure callback, carrying the
                // Result's error.
                onAdFailedToLoad(lineItem.id, result.error);
                continue;
            }

            // A refused load is marked failed directly, without calling the failure callback.
            if (!adapter.innerLoadAd()) {
                failedLineItemIds.add(lineItem.id);
                continue;
            }
            hasStartedLoad = true;

            loadedCount++;
            sendLoadTimeout(lineItem, false);
            LogUtil.d(tag, "Start Load LineItem: " + lineItem.description);
            TaurusXAdsTracker.getInstance().trackAdRequest(lineItem, requestIdOf(adapter));

            if (loadedCount >= canStartCount) {
                break;
            }
        }

        // After the walk, an all-failed state, or every line item tried while hasStartedLoad is
        // still false, ends with INTERNAL_ERROR.
        if (allFailed()) {
            LogUtil.d(tag, "All Failed");
            notifyLoadFailed(AdError.INTERNAL_ERROR());
        } else if (readyLineItemIds.size() == lineItems.size()
                && !hasStartedLoad) {
            notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
        }
    }
}
