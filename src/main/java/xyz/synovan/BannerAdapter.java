/*
 * Adapts a banner line item to the ad pipeline. Subclasses supply getAdView, and this class gates
 * loads on a refresh interval, sizes the banner, and turns network callbacks into tracker events
 * and inner listener calls. notifyAdLoaded resets the per-ad tracking flags and the refresh
 * interval, while notifyAdLoadFailed grows the interval by 1.5 up to 150000 ms. A load or failure
 * reported while the status is not loading is treated as a network auto-refresh and gets its own
 * request ID and request tracking. The deprecated path attaches a hidden probe view to a
 * container, and a main-thread handler polls its position on screen until it counts as an
 * impression.
 */
package xyz.synovan;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.ImpressionListener;
import com.taurusx.ads.core.api.listener.VisibilityChangeListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.tracker.contentinfo.BannerData;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ScreenUtil;
import com.taurusx.ads.core.custom.CustomBanner;
import com.taurusx.ads.core.internal.impression.ImpressionTracker;
import com.taurusx.ads.core.internal.impression.SimpleImpressionInterface;

import java.lang.ref.WeakReference;

public abstract class BannerAdapter extends BaseLineItemAdapter implements CustomBanner {
    /**
     * Upper bound in milliseconds for the backed-off refresh interval. notifyAdLoadFailed uses the
     * same value as a literal.
     */
    private final int MAX_REFRESH_INTERVAL = 150000;
    /**
     * Screen width in pixels, read once at construction and used as the full-width banner size.
     */
    private int SIZE_MATCH_PARENT;
    private final double BACKOFF_FACTOR = 1.5D;
    /**
     * Current wait between loads in milliseconds. It is reset to the line item value on each load
     * and multiplied by 1.5 on each failure.
     */
    private int mRefreshInterval;
    /**
     * Each flag limits one tracking event to once per loaded ad, and notifyAdLoaded clears them
     * all.
     */
    private boolean mHasTrackCallShow;
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;
    private static final int MSG_AD_CHECK_IMP = 4096;
    private static final int MIN_VIEWABILITY_PERCENTAGE = 1;
    @Deprecated
    private ViewGroup mRegisterImpViewGroup;
    @Deprecated
    private boolean mIsImpressed;
    private VisibilityChangeListener mVisibilityChangeListener;
    private Handler mUIHandler;
    private ImpressionListener mImpressionListener;

    public BannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The handler runs on the main looper and holds this adapter only through a weak
        // reference.
        this.mUIHandler = new BannerAdapter.ImpressionHandler(this);
        this.SIZE_MATCH_PARENT = this.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getRefreshInterval() {
        return this.mRefreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.mRefreshInterval = refreshInterval;
    }

    @Override
    boolean canHeaderBidding() {
        return super.canHeaderBidding() && this.hasPassBannerRefreshInterval();
    }

    @Override
    protected boolean canLoad() {
        // The refresh check runs first, so super.canLoad is skipped while the interval has not yet
        // passed.
        return this.hasPassBannerRefreshInterval() && super.canLoad();
    }

    private boolean hasPassBannerRefreshInterval() {
        boolean passed;
        int bannerRefreshInterval = this.mLineItem.getBannerRefreshInterval();
        // A configured interval of 0 turns the gate off, whatever mRefreshInterval holds.
        if (bannerRefreshInterval == 0) {
            LogUtil.d(this.TAG, "Don't Has Refresh Interval");
            return true;
        }

        // Measures from the last completed load, or from the load start while readyTime is still
        // 0. It compares against the backed-off mRefreshInterval, not the configured value. For
        // example, readyTime 100000 with mRefreshInterval 30000 passes only after 130000.
        long lastTime = (long) this.getStatus().readyTime > 0L ? this.getStatus().readyTime : this.getStatus().loadStartTime;
        if (System.currentTimeMillis() - lastTime > (long) this.mRefreshInterval) {
            passed = true;
        } else {
            passed = false;
        }

        LogUtil.d(this.TAG, "hasPassBannerRefreshInterval: " + passed);
        return passed;
    }

    public View innerGetAdView() {
        View view = null;

        // Exceptions and Errors from the subclass are swallowed, so the result may be null.
        try {
            view = this.getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        this.trackCallShow(view);
        return view;
    }

    private void trackCallShow(final View view) {
        if (!this.mHasTrackCallShow) {
            // A null view leaves the flag clear, so a later call can still start tracking.
            if (view != null) {
                this.mHasTrackCallShow = true;
                final ImpressionTracker tracker = new ImpressionTracker(this.mContext);
                tracker.setIsInnerAdapter(true);
                tracker.track(view, new SimpleImpressionInterface() {
                    @Override
                    public final void recordImpression(final View view) {
                        // The tracker is destroyed on its first impression, so setCallShow and the
                        // call-show event happen once per tracked view.
                        tracker.destroy();
                        BannerAdapter.this.setCallShow();
                        TaurusXAdsTracker.getInstance().trackAdCallShow(BannerAdapter.this.mLineItem, BannerAdapter.this.getLineItemRequestId(), BannerAdapter.this.innerGetBannerData());
                    }
                });
            }

        }
    }

    public int getWidth() {
        switch (this.mLineItem.getBannerAdSize()) {
            case BANNER_320_50:
                // Facebook banners of these sizes stretch to the full screen width, while other
                // networks use the fixed dp width.
                return this.mLineItem.getNetwork() == Network.FACEBOOK ? this.SIZE_MATCH_PARENT : ScreenUtil.dp2px(this.mContext, 320);
            case BANNER_320_100:
                return this.mLineItem.getNetwork() == Network.FACEBOOK ? this.SIZE_MATCH_PARENT : ScreenUtil.dp2px(this.mContext, 320);
            case BANNER_300_250:
                return this.mLineItem.getNetwork() == Network.FACEBOOK ? this.SIZE_MATCH_PARENT : ScreenUtil.dp2px(this.mContext, 300);
            case BANNER_468_60:
                return ScreenUtil.dp2px(this.mContext, 468);
            case BANNER_728_90:
                return ScreenUtil.dp2px(this.mContext, 728);
            case SMART_BANNER:
                return this.SIZE_MATCH_PARENT;
            default:
                return this.SIZE_MATCH_PARENT;
        }
    }

    public int getHeight() {
        switch (this.mLineItem.getBannerAdSize()) {
            case BANNER_320_50:
                return ScreenUtil.dp2px(this.mContext, 50);
            case BANNER_320_100:
                // Facebook's 320x100 size gets a 90 dp height instead of 100.
                return this.mLineItem.getNetwork() == Network.FACEBOOK ? ScreenUtil.dp2px(this.mContext, 90) : ScreenUtil.dp2px(this.mContext, 100);
            case BANNER_300_250:
                return ScreenUtil.dp2px(this.mContext, 250);
            case BANNER_468_60:
                return ScreenUtil.dp2px(this.mContext, 60);
            case BANNER_728_90:
                return ScreenUtil.dp2px(this.mContext, 90);
            case SMART_BANNER:
                // Smart banners take their height from the overridable getSmartBannerHeight, which
                // defaults to 50 dp.
                return this.getSmartBannerHeight(this.mContext);
            default:
                return ScreenUtil.dp2px(this.mContext, 50);
        }
    }

    protected int getSmartBannerHeight(Context context) {
        return ScreenUtil.dp2px(context, 50);
    }

    @Deprecated
    public abstract String getHtml();

    public abstract View getAdView();

    @Deprecated
    protected void resume() {
        LogUtil.d(this.TAG, "resume Unity");
    }

    @Deprecated
    protected void pause() {
        LogUtil.d(this.TAG, "pause Unity");
    }

    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        // The flags are cleared before innerGetAdView below so that call-show tracking can fire
        // for the new ad.
        this.mHasTrackCallShow = false;
        this.mHasTrackShown = false;
        this.mHasTrackClick = false;
        this.mHasTrackClose = false;
        // A load that arrives while the status is not loading was not requested by this pipeline,
        // so it is recorded as an auto-refresh. The status is marked finished, the request time is
        // cleared, a new request ID is made, request and loaded events are reported with 0 load
        // time, and view tracking starts.
        if (!this.getStatus().isLoading()) {
            LogUtil.d(this.TAG, "# ad auto request loaded");
            this.getStatus().markLoadFinished();
            this.getStatus().requestTime = 0L;
            this.generateLineItemRequestId();
            TaurusXAdsTracker.getInstance().trackAdRequest(this.mLineItem, this.getLineItemRequestId());
            TaurusXAdsTracker.getInstance().trackAdUnitRequest(this.mLineItem.adUnit);
            TaurusXAdsTracker.getInstance().trackAdUnitLoaded(this.mLineItem.adUnit, 0L);
            this.innerGetAdView();
        } else {
            LogUtil.d(this.TAG, "# ad loaded");
            this.getStatus().markLoaded();
            this.logLoadSpentTime();
        }

        // A successful load ends any backoff by restoring the configured interval.
        this.mRefreshInterval = this.mLineItem.getBannerRefreshInterval();
        LogUtil.d(this.TAG, "reset refresh interval: " + this.mRefreshInterval + "ms");
        if (this.mInnerAdListener != null) {
            this.mInnerAdListener.onAdLoaded(this.mLineItem.id);
        }

    }

    private BannerData innerGetBannerData() {
        try {
            return this.getBannerData();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new BannerData();
        }
    }

    protected BannerData getBannerData() {
        return new BannerData();
    }

    @Override
    protected synchronized void notifyAdShown() {
        super.notifyAdShown();
        // Shown reaches the inner listener once per loaded ad. The method is synchronized, so two
        // concurrent calls cannot both pass the flag.
        if (!this.mHasTrackShown) {
            this.mHasTrackShown = true;
            LogUtil.d(this.TAG, "# ad shown");
            this.setShow();
            this.setConsumed();
            if (this.mInnerAdListener != null) {
                this.mInnerAdListener.onAdShown(this.mLineItem.id);
            }
        } else {
            LogUtil.d(this.TAG, "# ad shown again");
        }

    }

    @Override
    protected void notifyAdClicked() {
        super.notifyAdClicked();
        // Click tracking happens once per loaded ad, but the inner listener hears about every
        // click.
        if (!this.mHasTrackClick) {
            this.mHasTrackClick = true;
            LogUtil.d(this.TAG, "# ad clicked");
            this.setConsumed();
            TaurusXAdsTracker.getInstance().trackAdClicked(this.mLineItem, this.getLineItemRequestId(), this.innerGetBannerData());
        } else {
            LogUtil.d(this.TAG, "# ad clicked again");
        }

        if (this.mInnerAdListener != null) {
            this.mInnerAdListener.onAdClicked(this.mLineItem.id);
        }

    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // Only the first close per loaded ad reaches the inner listener.
        if (!this.mHasTrackClose) {
            this.mHasTrackClose = true;
            LogUtil.d(this.TAG, "# ad closed");
            if (this.mInnerAdListener != null) {
                this.mInnerAdListener.onAdClosed(this.mLineItem.id);
            }
        } else {
            LogUtil.d(this.TAG, "# ad closed again");
        }

    }

    @Override
    protected void notifyAdLoadFailed(AdError error) {
        // An unrequested failure gets a fresh request ID and request events before super records
        // the failure.
        if (!this.getStatus().isLoading()) {
            LogUtil.e(this.TAG, "# ad auto request failed");
            this.generateLineItemRequestId();
            TaurusXAdsTracker.getInstance().trackAdRequest(this.mLineItem, this.getLineItemRequestId());
            TaurusXAdsTracker.getInstance().trackAdUnitRequest(this.mLineItem.adUnit);
        } else {
            LogUtil.e(this.TAG, "# ad failed");
        }

        super.notifyAdLoadFailed(error);
        // Backoff starts at the configured interval when the current one is 0, and otherwise grows
        // by 1.5 up to the cap. For example, 30000 becomes 45000, then 67500, then 101250, then
        // 150000 because 151875 exceeds the cap.
        if (this.mRefreshInterval == 0) {
            this.mRefreshInterval = this.mLineItem.getBannerRefreshInterval();
        } else {
            this.mRefreshInterval = Math.min(150000, (int) ((double) this.mRefreshInterval * 1.5D));
        }

        LogUtil.d(this.TAG, "update refresh interval: " + this.mRefreshInterval + "ms");
        if (this.mInnerAdListener != null) {
            this.mInnerAdListener.onAdFailedToLoad(this.mLineItem.id, error);
        }

    }

    @Deprecated
    protected void registerForImpression(ViewGroup viewGroup, ImpressionListener impressionListener) {
        // Both arguments are required, otherwise nothing is registered.
        if (viewGroup != null && impressionListener != null) {
            this.mImpressionListener = impressionListener;
            this.registerForImpression(viewGroup);
        }

    }

    @Deprecated
    protected void registerVisibilityChangeListener(ViewGroup viewGroup, VisibilityChangeListener visibilityChangeListener) {
        if (viewGroup != null && visibilityChangeListener != null) {
            this.mVisibilityChangeListener = visibilityChangeListener;
            this.registerForImpression(viewGroup);
        }

    }

    @Deprecated
    private void registerForImpression(ViewGroup viewGroup) {
        // Resetting mIsImpressed lets a group that is registered again be measured again.
        this.mIsImpressed = false;
        this.mRegisterImpViewGroup = viewGroup;
        BannerAdapter.VisibilityView visibilityView = new BannerAdapter.VisibilityView(viewGroup.getContext(),
                new BannerAdapter.VisibilityListener() {
            @Override
            public final void onVisibilityChanged(int visibility) {
                if (BannerAdapter.this.mVisibilityChangeListener != null) {
                    // 0 is View.VISIBLE. The listener gets true only for that value, and false for
                    // INVISIBLE or GONE.
                    if (visibility == 0) {
                        BannerAdapter.this.mVisibilityChangeListener.onVisibilityChange(true);
                    } else {
                        BannerAdapter.this.mVisibilityChangeListener.onVisibilityChange(false);
                    }
                }

                // Once an impression is recorded, visibility changes no longer start or stop the
                // checks.
                if (!BannerAdapter.this.mIsImpressed) {
                    if (visibility == 8) {
                        if (BannerAdapter.this.mUIHandler != null) {
                            BannerAdapter.this.mUIHandler.removeMessages(4096);
                            LogUtil.d(BannerAdapter.this.TAG, "window is gone, stop check ad imp");
                        }
                    } else if (visibility == 0 && BannerAdapter.this.mUIHandler != null) {
                        // Pending checks are removed first so that repeated visible events keep a
                        // single polling chain, which restarts after 500 ms.
                        BannerAdapter.this.mUIHandler.removeMessages(4096);
                        BannerAdapter.this.mUIHandler.sendEmptyMessageDelayed(4096, 500L);
                        LogUtil.d(BannerAdapter.this.TAG, "window is visible, resume check ad imp");
                    }
                }

            }
        });
        int childCount = viewGroup.getChildCount();
        int i = 0;

        // replace a visibility view attached by an earlier registration
        View child = null;
        // The loop stops at the first match, so one earlier probe view is removed per
        // registration.
        while (i < childCount) {
            View candidate = viewGroup.getChildAt(i);
            if (candidate instanceof VisibilityView) {
                child = candidate;
                break;
            }
            ++i;
        }
        if (child != null) {
            viewGroup.removeView(child);
        }
        // The zero-size layout means the probe view takes no space while it still receives window
        // visibility changes.
        viewGroup.addView(visibilityView, new ViewGroup.LayoutParams(0, 0));
    }

    @Deprecated
    protected void registerForClick(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            // The listener is set on the group and, recursively, on every descendant.
            if (view instanceof ViewGroup) {
                view.setOnClickListener(listener);
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    this.registerForClick(group.getChildAt(i), listener);
                }
            } else {
                view.setOnClickListener(listener);
            }

        }
    }

    @Deprecated
    private boolean checkImpression() {
        // Every condition must hold: context set, group registered and attached to a parent,
        // VISIBLE, and on API 11 or higher an alpha of at least 0.9.
        if (this.mContext == null) {
            return false;
        } else if (this.mRegisterImpViewGroup == null) {
            return false;
        } else if (this.mRegisterImpViewGroup.getParent() == null) {
            return false;
        } else if (this.mRegisterImpViewGroup.getVisibility() != View.VISIBLE) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.mRegisterImpViewGroup.getAlpha() < 0.9F) {
            return false;
        } else {
            int width = this.mRegisterImpViewGroup.getWidth();
            int height = this.mRegisterImpViewGroup.getHeight();
            int[] location = new int[2];

            try {
                this.mRegisterImpViewGroup.getLocationOnScreen(location);
            } catch (NullPointerException e) {
                return false;
            }
            DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
            // The left edge must be on screen, and the whole width must fit to its right.
            if (location[0] >= 0 && displayMetrics.widthPixels - location[0] >= width) {
                // Up to 99% of the height may lie off screen above or below. For example, a height
                // of 100 gives 99, so y = -99 passes and y = -100 fails.
                int threshold = (int) (99.0D * (double) height / 100.0D);
                if (location[1] < 0 && Math.abs(location[1]) > threshold) {
                    return false;
                } else if (location[1] + height - displayMetrics.heightPixels > threshold) {
                    return false;
                } else {
                    // Geometry alone is not enough: the screen must also be on and not behind the
                    // keyguard.
                    return this.checkScreenStatus();
                }
            } else {
                return false;
            }
        }
    }

    @Deprecated
    private boolean checkScreenStatus() {
        try {
            PowerManager powerManager = (PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                return false;
            }
            KeyguardManager keyguardManager = (KeyguardManager) this.mContext.getSystemService(Context.KEYGUARD_SERVICE);

            return !keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception | Error e) {
            return false;
        }
    }

    @Deprecated
    static final class ImpressionHandler extends Handler {
        private WeakReference<BannerAdapter> adRef;

        ImpressionHandler(BannerAdapter adapter) {
            super(Looper.getMainLooper());
            this.adRef = new WeakReference<BannerAdapter>(adapter);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            BannerAdapter adapter = (BannerAdapter) this.adRef.get();
            // If the adapter has been collected or destroyed, the message is dropped without a
            // repost, which ends the polling.
            if (adapter != null) {
                if (message.what == 4096 && !adapter.mIsDestroyed) {
                    LogUtil.d(adapter.TAG, "check ad impression");
                    if (adapter.checkImpression()) {
                        LogUtil.d(adapter.TAG, "ad impressed");
                        adapter.mIsImpressed = true;
                        if (adapter.mImpressionListener != null) {
                            adapter.mImpressionListener.onImpression();
                        }
                    } else {
                        // The ad is not viewable yet, so the check runs again in 1000 ms. After an
                        // impression no message is posted, so polling stops.
                        this.sendEmptyMessageDelayed(4096, 1000L);
                    }
                }

            }
        }
    }

    @Deprecated
    interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    @Deprecated
    final class VisibilityView extends View {
        private VisibilityListener listener;

        public VisibilityView(Context context, VisibilityListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected final void onWindowVisibilityChanged(int visibility) {
            LogUtil.d(BannerAdapter.this.TAG, "visibility Changed: " + visibility);
            super.onWindowVisibilityChanged(visibility);
            // Forwards window visibility changes from the probe view to the registered listener.
            if (this.listener != null) {
                this.listener.onVisibilityChanged(visibility);
            }

        }
    }
}
