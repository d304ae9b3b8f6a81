/*
 * Base for feed-list ad adapters whose network returns several items of type T. Network callbacks
 * arrive through the feedAdListener object that subclasses hand to the SDK, which routes them into
 * the notify and track methods; those update the shared status, report to TaurusXAdsTracker and
 * forward to innerListener. notifyAdLoaded marks the cached list dirty, so the next
 * innerGetFeedList call fetches it again from getFeedList. innerGetView picks a layout, inflates
 * it, lets the subclass fill it with getView and attaches an impression tracker to the resulting
 * view.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedData;
import com.taurusx.ads.core.api.ad.feedlist.FeedType;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.nativeinteraction.InteractionArea;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.FeedAdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.custom.CustomFeedList;
import com.taurusx.ads.core.internal.impression.ImpressionTracker;
import com.taurusx.ads.core.internal.impression.SimpleImpressionInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedAdapter<T> extends BaseLineItemAdapter implements CustomFeedList {

    /**
     * Last list returned by getFeedList; it is fetched again only when feedListDirty is set, so
     * repeated reads between loads reuse it.
     */
    private List<Feed<T>> feedList;
    private boolean feedListDirty;
    /**
     * Per-item dedup lists for the show, click and close callbacks; each is created on first use
     * and checked with contains(), so two items count as the same when Feed.equals says so.
     */
    private List<Feed> shownFeeds;
    private List<Feed> clickedFeeds;
    private List<Feed> closedFeeds;
    /**
     * Requested number of items; getCount reads it through a floor, so it is never reported below
     * 1.
     */
    private int feedCount = 1;
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy nativeAdLayoutPolicy;
    private MultiStyleNativeAdLayout multiStyleNativeAdLayout;
    private FeedAdListener2 innerListener;

    protected FeedAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Subclasses pass this listener to the network SDK so that its per-item callbacks reach the
     * track methods below.
     */
    protected FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    protected abstract View getView(T originData, FeedType feedType, NativeAdLayout nativeAdLayout);

    public abstract List<Feed<T>> getFeedList();

    public void setFeedAdListener(FeedAdListener2 listener) {
        this.innerListener = listener;
    }

    /**
     * Any count of zero or less falls back to 1: setCount(0) or setCount(-2) yields 1, while
     * setCount(3) yields 3.
     */
    public int getCount() {
        return feedCount > 0 ? feedCount : 1;
    }

    public void setCount(int count) {
        this.feedCount = count;
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        this.nativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy helper) {
        this.nativeAdLayoutPolicy = helper;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        this.multiStyleNativeAdLayout = layout;
    }

    @Deprecated
    protected InteractionArea getInteractionArea() {
        return InteractionArea.ALL;
    }

    /**
     * Layout lookup order is the multi-style layout for this item's feed type, then the single
     * layout, then the policy; the first non-null result wins. The method returns null for null
     * data or when none of the three yields a layout.
     */
    public View innerGetView(T originalData) {
        if (originalData != null) {
            FeedType type = this.getFeedType(originalData);
            LogUtil.d(this.TAG, "FeedType: " + type.name());
            NativeAdLayout layout = multiStyleNativeAdLayout != null
                    ? multiStyleNativeAdLayout.getLayout(type, this.mLineItem) : null;
            if (layout == null) {
                layout = this.nativeAdLayout;
            }

            if (layout == null && this.nativeAdLayoutPolicy != null) {
                layout = this.nativeAdLayoutPolicy.getNativeAdLayout(this.mLineItem);
            }

            if (layout == null) {
                LogUtil.d(this.TAG, "getView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");
                return null;
            } else {
                // Inflation is done on the result of copy(), not on the layout stored in the
                // field.
                layout = layout.copy();
                return this.createTrackedView(originalData, type, layout);
            }
        } else {
            return null;
        }
    }

    /**
     * Uses the caller's layout as given, with no lookup and no copy(); null data or a null layout
     * gives null.
     */
    public View innerGetView(T originalData, NativeAdLayout nativeAdLayout) {
        return originalData != null && nativeAdLayout != null
                ? this.createTrackedView(originalData, this.getFeedType(originalData), nativeAdLayout) : null;
    }

    /**
     * Each returned view gets its own ImpressionTracker. On impression the tracker is destroyed
     * inside its own callback, the show time is stored and the call-show is reported with that
     * item's feed data.
     */
    private View createTrackedView(final T originalData, FeedType feedType,
                                   NativeAdLayout nativeAdLayout) {
        LogUtil.d(this.TAG, "FeedType: " + feedType.name());
        nativeAdLayout.inflate(this.mContext);
        // A layout with no interactive area is given InteractiveArea.All() before the subclass
        // fills it.
        if (nativeAdLayout.getInteractiveArea() == null) {
            nativeAdLayout.setInteractiveArea(InteractiveArea.All());
        }

        final View view = this.getView(originalData, feedType, nativeAdLayout);
        final ImpressionTracker tracker = new ImpressionTracker(this.mContext);
        tracker.setIsInnerAdapter(true);
        tracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View t) {
                tracker.destroy();
                if (originalData != null) {
                    // Impression time is stored per item, keyed by the item's original data object.
                    FeedAdapter.this.getStatus().impressionTimes.put(originalData, System.currentTimeMillis());
                }
                TaurusXAdsTracker.getInstance().trackAdCallShow(FeedAdapter.this.mLineItem,
                        FeedAdapter.this.getLineItemRequestId(),
                        FeedAdapter.this.innerGetFeedData(originalData));
            }
        });
        return view;
    }

    /**
     * Starts from an empty FeedData, so a subclass getFeedData that throws still yields an object
     * for the tracker; a subclass that returns null passes null through.
     */
    public FeedData innerGetFeedData(T originalData) {
        FeedData feedData = new FeedData();

        try {
            feedData = this.getFeedData(originalData);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return feedData;
    }

    protected FeedData getFeedData(T originalData) {
        return new FeedData();
    }

    /**
     * Calls setConsumed on every read, whether or not anything has loaded. Each call returns a
     * fresh ArrayList, so callers can change it without touching the cached feedList; with no
     * cached list the result is empty, never null.
     */
    public List<Feed<T>> innerGetFeedList() {
        setConsumed();

        if (feedListDirty) {
            feedListDirty = false;
            feedList = getFeedList();
        }

        if (feedList != null) {
            return new ArrayList<>(feedList);
        }
        return new ArrayList<>();
    }

    public FeedType getFeedType(T originalData) {
        return FeedType.LARGE_IMAGE;
    }

    /**
     * Setting feedListDirty after super makes the next innerGetFeedList fetch the new batch
     * instead of returning the previous one.
     */
    @Override protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        feedListDirty = true;
        LogUtil.d(TAG, "# ad loaded");
        getStatus().markLoaded();
        logLoadSpentTime();
        if (innerListener != null) {
            innerListener.onAdLoaded(mLineItem.id);
        }
    }

    @Override protected void notifyAdShown() {
        super.notifyAdShown();
        trackShown(null);
    }

    /**
     * A null feed is the whole-ad show from notifyAdShown: it is not deduped and the status is
     * marked with null data. A non-null feed is marked and passed to innerListener only the first
     * time it is seen; later calls with an equal feed only log.
     */
    private void trackShown(Feed feed) {
        if (null == feed) {
            LogUtil.d(TAG, "# ad shown");
            getStatus().markShownTime(null);
            if (null != innerListener) {
                innerListener.onAdShown(mLineItem.id, feed);
            }
            return;
        }

        if (null == shownFeeds) {
            shownFeeds = new ArrayList<>();
        }

        if (!shownFeeds.contains(feed)) {
            LogUtil.d(TAG, "# ad shown");
            getStatus().markShownTime(feed.getOriginData());
            shownFeeds.add(feed);

            if (null != innerListener) {
                innerListener.onAdShown(mLineItem.id, feed);
            }
        } else {
            LogUtil.d(TAG, "# ad shown again");
        }
    }

    @Override protected void notifyAdClicked() {
        super.notifyAdClicked();
        trackClicked(null);
    }

    /**
     * Tracker reporting is deduped per feed, as for shows, but innerListener.onAdClicked runs on
     * every click, repeats included. The null-feed path tracks every time and passes null to
     * innerGetFeedData.
     */
    private void trackClicked(Feed feed) {
        if (null == feed) {
            LogUtil.d(TAG, "# ad clicked");
            TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem, getLineItemRequestId(), innerGetFeedData(null));
        } else {
            if (null == clickedFeeds) {
                clickedFeeds = new ArrayList<>();
            }

            if (!clickedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# ad clicked");
                clickedFeeds.add(feed);

                try {
                    // Any Error or Exception thrown while tracking is caught, so the listener call
                    // below still runs.
                    TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem, getLineItemRequestId(), innerGetFeedData((T) feed.getOriginData()));
                } catch (Error | Exception error) {
                    error.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "# ad clicked again");
            }
        }

        if (null != innerListener) {
            innerListener.onAdClicked(mLineItem.id, feed);
        }
    }

    @Override protected void notifyAdClosed() {
        super.notifyAdClosed();
        trackClosed(null);
    }

    /**
     * Close only records the feed in closedFeeds to choose the log line; innerListener.onAdClosed
     * runs on every call, first or repeated, with the feed or with null.
     */
    private void trackClosed(Feed feed) {
        if (null == feed) {
            LogUtil.d(TAG, "# ad closed");
        } else {
            if (null == closedFeeds) {
                closedFeeds = new ArrayList<>();
            }

            if (!closedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# ad closed");
                closedFeeds.add(feed);
            } else {
                LogUtil.d(TAG, "# ad closed again");
            }
        }

        if (null != innerListener) {
            innerListener.onAdClosed(mLineItem.id, feed);
        }
    }

    @Override protected void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        if (null != innerListener) {
            innerListener.onAdFailedToLoad(mLineItem.id, error);
        }
    }

    /**
     * Load and load-failure callbacks go through the notify methods, but per-item show, click and
     * close callbacks go straight to the track methods with the item, bypassing the base-class
     * notify calls.
     */
    private FeedAdListener feedAdListener = new FeedAdListener() {
        @Override public final void onAdLoaded() {
            notifyAdLoaded();
        }

        @Override public void onAdShown(Feed feed) {
            trackShown(feed);
        }

        @Override public void onAdClicked(Feed feed) {
            trackClicked(feed);
        }

        @Override public void onAdClosed(Feed feed) {
            trackClosed(feed);
        }

        @Override public void onAdFailedToLoad(AdError error) {
            notifyAdLoadFailed(error);
        }
    };

    @Override public void setAdListener(AdListener3 listener) {
    }
}
