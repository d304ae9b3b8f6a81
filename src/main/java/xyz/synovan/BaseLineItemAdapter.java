/*
 * Wraps one ad network line item in a state machine for header bidding and loading, and turns
 * network callbacks into status updates and outer listener calls. Subclasses implement loadAd and
 * destroy, may override the headerBidding, readiness, bid-notice and timeout hooks, and report
 * results through the listeners from getListener and getHeaderBiddingListener. innerHeaderBidding
 * and innerLoadAd check eligibility, stamp the status, then post the work to a main-thread handler
 * that also arms a timeout message; the matching success or failure path removes it. For header
 * bidding line items, canLoad requires a ready bid, and in SHUFFLE mode a successful bid starts
 * the load itself.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.lifecycle.LifecycleListener;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.listener.HeaderBiddingListener;
import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.bid.BidLossNotice;
import com.taurusx.ads.core.internal.bid.BidWinNotice;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class BaseLineItemAdapter extends AdapterBase {
    /**
     * Message codes for the two timeouts that TimeoutHandler turns into failure calls;
     * innerDestroy removes both.
     */
    private static final int MSG_TIMEOUT = 4098;
    private static final int MSG_SET_HEADER_BIDDING_FAILED = 4099;

    /**
     * Initialised per subclass before the constructor body runs, so the setTag hook called first
     * in the constructor can still replace it.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Listener handed to the network code; each callback forwards to the matching notify method so
     * subclasses can override those methods.
     */
    AdListener mAdListener;
    private HeaderBiddingListener mHeaderBiddingListener;

    /**
     * Outer listeners set by the mediation layer; the header bidding one is null-checked before
     * each call.
     */
    AdListener3 mInnerAdListener;
    private HeaderBiddingListener2 mInnerHeaderBiddingListener;

    private AdLoadStatus mStatus;
    private HeaderBiddingResponse mBidResponse;
    LineItem mLineItem;
    private String mLineItemRequestId;
    Context mContext;
    private AdConfig mAdConfig;
    private NetworkConfigs mNetworkConfigs;

    /**
     * Once-only flags for the current bid response: win or loss is sent at most once, and the SHOW
     * win notice once; a new bid success resets both.
     */
    private boolean mHasNotifyBidResult;
    private boolean mHasNotifyBidShow;
    private Handler mUIHandler;
    private LifecycleListener mLifecycleListener;
    /**
     * Set at the end of innerDestroy; the posted load runnable reads it before registering the
     * lifecycle listener.
     */
    boolean mIsDestroyed;

    /**
     * The ILineItem is cast to LineItem, so any other implementation fails here with a
     * ClassCastException.
     */
    BaseLineItemAdapter(Context context, ILineItem lineItem) {
        setTag();
        mContext = context;
        mLineItem = (LineItem) lineItem;
        mLineItem.tag = getMediationVersion();
        LogUtil.d(TAG, "LineItem is: " + mLineItem.toDebugString());
        mStatus = new AdLoadStatus(mLineItem);
        mStatus.errorIntervalConfig = mLineItem.requestErrorTime;
        // Log tag is the ad type name, an underscore and the truncated ad unit id, shared by the
        // status checks below.
        mStatus.logTag = mLineItem.adUnit.adType.getName().concat("_").concat(AdUnit.truncate(mLineItem.adUnit.id));
        // Handler on the main looper holding the adapter weakly, so pending timeouts don't keep a
        // dropped adapter alive.
        mUIHandler = new TimeoutHandler(this);
        mHeaderBiddingListener = new HeaderBiddingListener() {
            @Override
            public void onBidSuccess(HeaderBiddingResponse headerBiddingResponse) {
                notifyHeaderBiddingSuccess(headerBiddingResponse);
            }

            @Override
            public void onBidFailed(AdError error) {
                notifyHeaderBiddingFailed(error);
            }
        };
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                notifyAdLoadFailed(error);
            }
        };
    }

    /**
     * A header bid generates an id and the following load keeps it, because innerLoadAd only
     * generates one for non-header-bidding items.
     */
    void generateLineItemRequestId() {
        mLineItemRequestId = UUID.randomUUID().toString().toLowerCase();
        LogUtil.d(TAG, "LineItem RequestId is: " + mLineItemRequestId);
    }

    protected AdListener getListener() {
        return mAdListener;
    }

    @Override
    public AdLoadStatus getStatus() {
        return mStatus;
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    @Override
    public void setAdListener(AdListener3 adListener) {
        this.mInnerAdListener = adListener;
    }

    @Override
    public void setHeaderBiddingListener(HeaderBiddingListener2 listener) {
        this.mInnerHeaderBiddingListener = listener;
    }

    @Override
    public boolean innerCanHeaderBidding() {
        return canHeaderBidding();
    }

    /**
     * Returns false whenever an ad is already ready; otherwise the status must be neither loading
     * nor ready, both intervals must have passed, and the bid phase must be neither showing nor
     * showReady. Example: noFillInterval 30000 and lastNoFillTime 10000 ms ago gives 10000 > 30000
     * false, so no bid.
     */
    boolean canHeaderBidding() {
        boolean hasAd = innerIsReady() || innerIsHeaderBiddingReady();
        if (!hasAd) {
            AdLoadStatus status = getStatus();
            boolean canHeaderBidding = !status.isLoading() && !status.isReady();
            if (canHeaderBidding) {
                // Both intervals only count as passed for header bidding line items
                boolean hasPassNoFillInterval = status.headerBidding
                        && System.currentTimeMillis() - status.lastNoFillTime > status.noFillInterval;
                boolean hasPassErrorInterval = status.headerBidding
                        && System.currentTimeMillis() - status.lastErrorTime > status.errorInterval;
                // These locals read the bid-phase state (isShowing, isShowReady), not the load
                // state checked above.
                boolean isLoading = status.isShowing();
                boolean isReady = status.isShowReady();
                LogUtil.d(status.logTag, "canHeaderBidding check, " +
                        "hasPassNoFillInterval " + status.noFillInterval + "ms: " + hasPassNoFillInterval +
                        ", hasPassErrorInterval " + status.errorInterval + "ms: " + hasPassErrorInterval +
                        ", isLoading: " + isLoading +
                        ", isReady: " + isReady + ", LineItem: " + status.config.description);
                canHeaderBidding = hasPassNoFillInterval
                        && hasPassErrorInterval
                        && !isLoading
                        && !isReady;
            }
            return canHeaderBidding;
        }
        return false;
    }

    @Override
    public boolean innerIsHeaderBiddingReady() {
        // A throwing subclass check counts as ready, leaving the decision to the status alone.
        boolean isReady;
        try {
            isReady = isHeaderBiddingReady();
        } catch (Exception | Error e) {
            isReady = true;
        }
        return getStatus().isShowReady() && isReady;
    }

    @Override
    public void innerNotifyHeaderBiddingWin(BidWinNotice notice) {
        // Rebuilds the notice with the stored bid response and the caller's beat price; skipped
        // when no bid was received or a win or loss was already sent for it.
        if (mLineItem.isHeaderBidding()) {
            if (mBidResponse != null && !mHasNotifyBidResult) {
                mHasNotifyBidResult = true;
                BidWinNotice bidWinNotice = BidWinNotice.Builder(notice.getWinType())
                        .setBidResponse(mBidResponse)
                        .setBeatPrice(notice.getBeatPrice())
                        .build();
                LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + bidWinNotice);
                // Subclass notice code runs inside a catch so its failure can't break the caller's
                // flow.
                try {
                    notifyHeaderBiddingWin(bidWinNotice);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void innerNotifyHeaderBiddingLoss(BidLossNotice notice) {
        if (mLineItem.isHeaderBidding()) {
            if (mBidResponse != null && !mHasNotifyBidResult) {
                mHasNotifyBidResult = true;
                BidLossNotice bidLossNotice = BidLossNotice.Builder(notice.getLossType())
                        .setBidResponse(mBidResponse)
                        .setWinnerPrice(notice.getWinnerPrice())
                        .build();
                LogUtil.d(TAG, "NotifyHeaderBiddingLoss: " + notice);
                // Marks the bid consumed, the same value setHeaderBiddingConsumed writes before a
                // load.
                getStatus().showState = 3;
                try {
                    notifyHeaderBiddingLoss(bidLossNotice);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean innerHeaderBidding() {
        if (canHeaderBidding()) {
            // Cleared so win or loss notices cannot use an earlier response before this bid
            // succeeds.
            mBidResponse = null;
            LogUtil.d(TAG, "can HeaderBidding");
            notifyHeaderBidding();
            generateLineItemRequestId();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Armed before headerBidding runs, so a subclass that never calls back
                        // still ends in notifyHeaderBiddingFailed; the default 10 s gives a 10000
                        // ms delay.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_HEADER_BIDDING_FAILED, getMaxHeaderBiddingTime() * 1000);
                        headerBidding();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean innerLoadAd() {
        if (canLoad()) {
            // Loading runs only when canLoad passes, which for header bidding line items includes
            // a ready bid.
            if (mLineItem.isHeaderBidding()) {
                LogUtil.d(TAG, "# loadAd From HeaderBidding");
            } else {
                LogUtil.d(TAG, "# loadAd");
            }
            notifyAdLoading();
            if (!mLineItem.isHeaderBidding()) {
                generateLineItemRequestId();
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener is fetched once and cached, then added to the dispatcher on
                        // every load unless already destroyed. innerDestroy removes it.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleDispatcher instance = LifecycleDispatcher.getInstance();
                            LifecycleListener lifecycleListener = mLifecycleListener;
                            if (lifecycleListener != null && !mIsDestroyed) {
                                instance.listeners.add(lifecycleListener);
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        // Default 30 s gives a 30000 ms timeout; notifyAdLoaded or
                        // notifyAdLoadFailed removes it.
                        mUIHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, getMaxLoadTime() * 1000);
                        // Written on every load, header bidding or not, so the bid phase of the
                        // status is consumed once loading starts.
                        setHeaderBiddingConsumed();
                        if (mLineItem.isHeaderBidding()) {
                            LogUtil.d(TAG, "setHeaderBiddingConsumed");
                        }
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;
        }
        return false;
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    /**
     * Header bidding items also need innerIsHeaderBiddingReady; both branches refuse when an ad is
     * already ready.
     */
    protected boolean canLoad() {
        if (mLineItem.isHeaderBidding()) {
            return innerIsHeaderBiddingReady() && !innerIsReady() && getStatus().canLoad();
        } else {
            return !innerIsReady() && getStatus().canLoad();
        }
    }

    @Override
    public boolean innerIsReady() {
        boolean isReady;
        // Same rule as the header bidding check: an exception from the subclass counts as ready.
        try {
            isReady = isReady();
        } catch (Exception | Error e) {
            isReady = true;
        }
        return getStatus().isReady() && isReady;
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "# destroy");
        // Pending timeouts are removed first, so no timeout failure is reported after destruction.
        mUIHandler.removeMessages(MSG_TIMEOUT);
        mUIHandler.removeMessages(MSG_SET_HEADER_BIDDING_FAILED);
        LifecycleDispatcher instance = LifecycleDispatcher.getInstance();
        LifecycleListener lifecycleListener = mLifecycleListener;
        if (lifecycleListener != null) {
            instance.listeners.remove(lifecycleListener);
        }
        // destroy is posted, so a load runnable already queued runs before it; because
        // mIsDestroyed is set synchronously below, that runnable skips registering the lifecycle
        // listener.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        mIsDestroyed = true;
    }

    /**
     * Cancels the bid timeout, stores the response and resets both once-flags so the new bid can
     * be reported, then tells the outer listener with the line item id.
     */
    private void notifyHeaderBiddingSuccess(HeaderBiddingResponse headerBiddingResponse) {
        mUIHandler.removeMessages(MSG_SET_HEADER_BIDDING_FAILED);
        mBidResponse = headerBiddingResponse;
        mHasNotifyBidResult = false;
        mHasNotifyBidShow = false;
        LogUtil.d(TAG, "HeaderBidding Success: " + headerBiddingResponse);
        getStatus().showState = 2;
        getStatus().lastShownTime = System.currentTimeMillis();
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingReceived(mLineItem.id, mBidResponse);
        }
        long spentTime = getStatus().getShowDuration();
        LogUtil.d(TAG, "HeaderBidding Success SpentTime is " + spentTime + "ms");

        // In SHUFFLE mode the bid result is loaded at once; innerLoadAd still applies canLoad.
        if (mLineItem.adUnit.mediation.loadMode == LoadConfig.LoadMode.SHUFFLE) {
            innerLoadAd();
        }
    }

    /**
     * Also reached from TimeoutHandler. Spent time is lastFailTime minus showStartTime from
     * notifyHeaderBidding, e.g. a start at 1000 and a failure at 11000 gives 10000 ms.
     */
    private void notifyHeaderBiddingFailed(AdError error) {
        mUIHandler.removeMessages(MSG_SET_HEADER_BIDDING_FAILED);
        getStatus().onLoadError(error);
        getStatus().showState = 0;
        getStatus().lastFailTime = System.currentTimeMillis();
        error.setLineItem(mLineItem);
        error.setLineItemFailedSpentTime(getStatus().lastFailTime - getStatus().showStartTime);
        LogUtil.e(TAG, "HeaderBidding Failed, Error is:\n" + error);
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onAdError(mLineItem.id, error);
        }
    }

    private void notifyHeaderBidding() {
        LogUtil.d(TAG, "HeaderBidding...");
        // Both start times are stamped when the bid begins; notifyAdLoading restamps loadStartTime
        // when the load starts.
        getStatus().loadStartTime = System.currentTimeMillis();
        getStatus().showState = 1;
        getStatus().showStartTime = System.currentTimeMillis();
    }

    private void notifyAdLoading() {
        LogUtil.d(TAG, "# ad loading");
        // Load state 1 is written when a load begins; setConsumed writes 3.
        getStatus().setLoadState(1);
        getStatus().loadStartTime = System.currentTimeMillis();
    }

    private void setHeaderBiddingConsumed() {
        getStatus().showState = 3;
    }

    /**
     * Only cancels the load timeout; an override that skips super leaves it armed, and a TIMEOUT
     * failure follows later.
     */
    protected void notifyAdLoaded() {
        mUIHandler.removeMessages(MSG_TIMEOUT);
    }

    protected void logLoadSpentTime() {
        // Converts milliseconds to seconds, e.g. 2500 ms logs 2.5s.
        float spentTime = getStatus().getLoadDuration() / 1000f;
        LogUtil.d(TAG, "Load Success SpentTime is " + spentTime + "s");
    }

    protected void notifyAdShown() {
        notifyHeaderBiddingWinShow();
    }

    protected void notifyAdClosed() {
    }

    protected void notifyAdClicked() {
    }

    /**
     * Sent once per bid response and tracked apart from win or loss, so a line item that already
     * got a win notice still gets the SHOW notice.
     */
    private void notifyHeaderBiddingWinShow() {
        if (mLineItem.isHeaderBidding()) {
            if (!mHasNotifyBidShow) {
                mHasNotifyBidShow = true;
                BidWinNotice winNotice = BidWinNotice.Builder(BidWinNotice.WinType.SHOW)
                        .setBidResponse(mBidResponse)
                        .build();
                LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + winNotice);
                try {
                    notifyHeaderBiddingWin(winNotice);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void notifyAdLoadFailed(AdError error) {
        // Removing the timeout keeps a network failure from being followed by a second, timeout
        // failure.
        mUIHandler.removeMessages(MSG_TIMEOUT);
        getStatus().onLoadError(error);
        error.setLineItem(mLineItem);
        // The spent time is lastFailTime minus the loadStartTime set in notifyAdLoading.
        error.setLineItemFailedSpentTime(getStatus().lastFailTime - getStatus().loadStartTime);
        LogUtil.e(TAG, "Load Failed, Error is:\n" + error);
    }

    protected abstract void destroy();

    protected abstract void loadAd();

    /**
     * Stamps requestTime when a show is requested; setShow stamps lastCheckTime.
     */
    void setCallShow() {
        LogUtil.d(TAG, "# setCallShow");
        getStatus().requestTime = System.currentTimeMillis();
    }

    void setShow() {
        LogUtil.d(TAG, "# setShow");
        getStatus().lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Marks the load consumed with state 3 and zeroes updatedEcpm, then refreshes the description
     * that the logs print.
     */
    void setConsumed() {
        LogUtil.d(TAG, "# setConsumed");
        getStatus().setLoadState(3);
        mLineItem.updatedEcpm = 0;
        mLineItem.updateDescription();
    }

    @Override
    public ILineItem getLineItem() {
        return mLineItem;
    }

    @Override
    public String getLineItemRequestId() {
        return mLineItemRequestId;
    }

    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    protected void setTag() {

    }

    @Override
    public String getMediationVersion() {
        return "";
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    /**
     * Returns null when no network configs were set; getNetworkConfigOrGlobal falls back to the
     * global config instead.
     */
    protected <C> C getNetworkConfig(Class<C> clazz) {
        if (mNetworkConfigs != null) {
            return mNetworkConfigs.getNetworkConfig(clazz);
        } else {
            return null;
        }
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        if (mNetworkConfigs != null) {
            return mNetworkConfigs.getNetworkConfigOrGlobal(clazz);
        } else {
            return NetworkConfigs.getGlobalNetworkConfig(clazz);
        }
    }

    public void setAdConfig(AdConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    /**
     * Ordering follows the line items' comparePriority; the other adapter's line item is cast to
     * LineItem.
     */
    @Override
    public int compareTo(AdapterBase o) {
        return mLineItem.comparePriority((LineItem) o.getLineItem());
    }

    /**
     * Default null means innerLoadAd registers no lifecycle listener.
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    protected void headerBidding() {
    }

    /**
     * Both readiness hooks default to true, leaving the decision to the status.
     */
    protected boolean isHeaderBiddingReady() {
        return true;
    }

    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    }

    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    }

    protected boolean isReady() {
        return true;
    }

    /**
     * Timeouts in seconds, multiplied by 1000 when the messages are armed.
     */
    protected int getMaxHeaderBiddingTime() {
        return 10;
    }

    protected int getMaxLoadTime() {
        return 30;
    }

    // Reports load and header bidding timeouts on the main thread
    public static final class TimeoutHandler extends Handler {
        private WeakReference<BaseLineItemAdapter> adRef;

        TimeoutHandler(BaseLineItemAdapter baseLineItemAdapter) {
            super(Looper.getMainLooper());
            adRef = new WeakReference<>(baseLineItemAdapter);
        }

        /**
         * If the adapter was collected, the message is dropped; otherwise timeouts go through the
         * same failure paths as network errors.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseLineItemAdapter baseLineItemAdapter = adRef.get();
            if (baseLineItemAdapter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIMEOUT:
                    baseLineItemAdapter.notifyAdLoadFailed(
                            AdError.TIMEOUT().appendError("TimeOut After MaxLoadTime: " + baseLineItemAdapter.getMaxLoadTime() + "s"));
                    break;
                case MSG_SET_HEADER_BIDDING_FAILED:
                    baseLineItemAdapter.notifyHeaderBiddingFailed(
                            AdError.TIMEOUT().appendError("TimeOut After MaxHeaderBiddingTime: " + baseLineItemAdapter.getMaxHeaderBiddingTime() + "s"));
                    break;
            }
        }
    }
}
