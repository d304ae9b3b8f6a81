/*
 * Abstract strategy for loading ads of adapter type T, through which callers find line items,
 * attach listeners, stop or reset loading, and take ready adapters or the loaded and pending
 * lists.
 */
package xyz.synovan;

import java.util.List;

/**
 * 管理广告的加载。可理解为一种策略。
 */
public abstract class AdLoadController<T extends AdapterBase> {

    public abstract LineItem findLineItem(String lineItemId);

    public abstract void addListener(AdListener3 listener);

    public abstract void addFeedListener(FeedAdListener2 listener);

    public abstract void reset();

    public abstract boolean hasLoadingAd();

    public abstract T pollReadyAd();

    public abstract boolean isAnyReady();

    public abstract void stop();

    public abstract List<T> getLoadedAds();

    public abstract List<T> getPendingAds();
}
