/*
 * Base for native ad adapters that render one ad into a layout. innerGetAdView resolves a layout,
 * inflates it, has the subclass bind the ad through getAdView and caches the view for the current
 * load; a null view consumes the ad and records a load error. The first view produced in a load
 * gets an impression tracker that reports the call-show. Per-load flags, reset in notifyAdLoaded,
 * let each of show, click and close take its one-time branch once per load, and showing or
 * clicking consumes the ad.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.taurusx.ads.core.api.ad.feedlist.FeedType;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.ad.nativeinteraction.InteractionArea;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.tracker.contentinfo.NativeData;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.custom.CustomNative;
import com.taurusx.ads.core.internal.impression.ImpressionTracker;
import com.taurusx.ads.core.internal.impression.SimpleImpressionInterface;

public abstract class NativeAd3 extends BaseLineItemAdapter implements CustomNative {

    /**
     * View handed back to later innerGetAdView() calls; cleared on each load.
     */
    private View mAdView;
    /**
     * Set once the first view of a load has an impression tracker, so later views built in the
     * same load get none.
     */
    private boolean mHasTrackCallShow;
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;
    private Toast mToast;
    protected NativeAdLayout mNativeAdLayout;
    protected INativeAdLayoutPolicy mNativeAdLayoutPolicy;
    private MultiStyleNativeAdLayout mMultiStyleNativeAdLayout;
    private BaseLineItemAdapter.TimeoutHandler mUIHandler;

    protected NativeAd3(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mUIHandler = new BaseLineItemAdapter.TimeoutHandler(this);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        mNativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy adLayoutPolicy) {
        mNativeAdLayoutPolicy = adLayoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        mMultiStyleNativeAdLayout = layout;
    }

    @Deprecated
    protected InteractionArea getInteractionArea() {
        return InteractionArea.ALL;
    }

    protected FeedType getFeedType() {
        return FeedType.LARGE_IMAGE;
    }

    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    public View innerGetAdView(Context context) {
        // The cached view is returned even if the layouts were changed since; only notifyAdLoaded
        // resets it.
        if (this.mAdView != null) {
            LogUtil.d(this.TAG, "Has Call getAdView(), Return Last Getted View");
            return this.mAdView;
        } else {
            FeedType type = this.getFeedType();
            LogUtil.d(this.TAG, "FeedType: " + type.name());
            // Lookup order is the multi-style layout for getFeedType(), then the single layout,
            // then the policy; the first non-null result wins.
            NativeAdLayout layout = mMultiStyleNativeAdLayout != null
                    ? mMultiStyleNativeAdLayout.getLayout(type, this.mLineItem) : null;
            if (layout == null) {
                layout = this.mNativeAdLayout;
            }

            if (layout == null && this.mNativeAdLayoutPolicy != null) {
                layout = this.mNativeAdLayoutPolicy.getNativeAdLayout(this.mLineItem);
            }

            if (layout == null) {
                LogUtil.d(this.TAG, "getAdView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");
                return null;
            } else {
                // Inflation is done on the result of copy(), not on the layout stored in the
                // field.
                layout = layout.copy();
                this.mAdView = this.innerGetAdViewImpl(context, layout);
                return this.mAdView;
            }
        }
    }

    public View innerGetAdView(NativeAdLayout nativeAdLayout) {
        return innerGetAdView(mContext, nativeAdLayout);
    }

    /**
     * Uses the given layout directly; the result is neither cached in mAdView nor returned by the
     * overloads that take no layout.
     */
    public View innerGetAdView(Context context, NativeAdLayout nativeAdLayout) {
        return innerGetAdViewImpl(context, nativeAdLayout);
    }

    private View innerGetAdViewImpl(Context context, NativeAdLayout nativeAdLayout) {
        // A null context falls back to the adapter's own context.
        nativeAdLayout.inflate(context == null ? mContext : context);
        if (nativeAdLayout.getInteractiveArea() == null) {
            nativeAdLayout.setInteractiveArea(InteractiveArea.All());
        }

        View adView = null;
        try {
            adView = this.getAdView(nativeAdLayout);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        // A null view, whether returned as null or caused by a caught throwable, consumes the ad
        // and reports INTERNAL_ERROR through the status, and the caller receives null.
        if (adView == null) {
            LogUtil.d(this.TAG, "getAdView() Return Null, May Encounter Some Exception Or Error");
            setConsumed();
            this.getStatus().onLoadError(AdError.INTERNAL_ERROR().appendError("Network getAdView() Return Null"));
        }

        trackCallShow(adView);
        return adView;
    }

    private void trackCallShow(View view) {
        // Does nothing for a null view or once a tracker has been attached in this load. The
        // impression callback destroys the tracker, then calls setCallShow and reports the
        // call-show with the native data.
        if (!mHasTrackCallShow && view != null) {
            mHasTrackCallShow = true;
            ImpressionTracker tracker = new ImpressionTracker(mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(view, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View view) {
                    tracker.destroy();
                    setCallShow();
                    TaurusXAdsTracker.getInstance().trackAdCallShow(mLineItem, getLineItemRequestId(), innerGetNativeData());
                }
            });
        }
    }

    /**
     * Falls back to an empty NativeData when the subclass getter throws.
     */
    public NativeData innerGetNativeData() {
        NativeData tkNativeData = new NativeData();

        try {
            tkNativeData = getNativeData();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        return tkNativeData;
    }

    protected NativeData getNativeData() {
        return new NativeData();
    }

    protected abstract View getAdView(NativeAdLayout nativeAdLayout);

    /**
     * Resetting mAdView and the flags here lets the new ad build a fresh view and be reported
     * again.
     */
    @Override protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        mHasTrackCallShow = false;
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mAdView = null;
        LogUtil.d(TAG, "# ad loaded");
        getStatus().markLoaded();
        logLoadSpentTime();

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.id);
        }
    }

    /**
     * Synchronized, so two concurrent show callbacks on the same adapter cannot both pass the flag
     * check; the first show both marks the ad shown and consumes it.
     */
    @Override
    protected synchronized void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# ad shown");
            setShow();
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.id);
            }
            return;
        } else {
            LogUtil.d(TAG, "# ad shown again");
        }
    }

    /**
     * The first click also consumes the ad and is tracked; the listener is told about every click.
     */
    @Override protected void notifyAdClicked() {
        super.notifyAdClicked();
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# ad clicked");
            setConsumed();
            TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem, getLineItemRequestId(), innerGetNativeData());
        } else {
            LogUtil.d(TAG, "# ad clicked again");
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.id);
        }
    }

    /**
     * Only the first close reaches the listener; repeats only log.
     */
    @Override protected void notifyAdClosed() {
        super.notifyAdClosed();
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# ad closed");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.id);
            }
            return;
        } else {
            LogUtil.d(TAG, "# ad closed again");
        }
    }

    @Override protected void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);

        if (null != mInnerAdListener) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.id, error);
        }
    }

    /**
     * Keeps a single Toast: a later call cancels the current one and changes its text instead of
     * creating another. Showing is posted through mUIHandler 20 ms later and skipped if the
     * context or the toast is null by then.
     */
    protected void showToast(String toast) {
        if (mContext == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
            mToast.setText(toast);
        } else {
            mToast = Toast.makeText(mContext, toast, Toast.LENGTH_LONG);
        }

        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mToast != null) {
                    mToast.show();
                }
            }
        }, 20);
    }

    /**
     * Does nothing if no toast has been created yet.
     */
    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
