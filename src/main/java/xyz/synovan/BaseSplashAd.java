/*
 * Adapts one splash line item to the core SDK. The host sets a container, then calls
 * innerGetAdView, which fetches the subclass view and starts impression tracking on the first
 * non-null view. When the impression is recorded, the show call is logged with the tracker. SDK
 * events go through notify methods guarded by once-per-load flags that notifyAdLoaded resets. A
 * splash is marked consumed as soon as it is first shown, and again on close.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.tracker.contentinfo.SplashData;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ScreenUtil;
import com.taurusx.ads.core.custom.CustomSplash;
import com.taurusx.ads.core.internal.impression.ImpressionTracker;
import com.taurusx.ads.core.internal.impression.SimpleImpressionInterface;

public abstract class BaseSplashAd extends BaseLineItemAdapter implements CustomSplash {
    private ViewGroup container;

    /**
     * These four flags are reset on each load so impression, shown, click and close are each
     * handled once per loaded ad.
     */
    private boolean impressionTracked;
    private boolean shownTracked;
    private boolean clickTracked;
    private boolean closeTracked;

    public BaseSplashAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Deprecated
    public int getWidth() {
        return ScreenUtil.getScreenWidth(mContext);
    }

    @Deprecated
    public int getHeight() {
        return ScreenUtil.getScreenHeight(mContext);
    }

    protected abstract View getAdView();

    @Deprecated
    protected View getBottomArea() {
        return null;
    }

    public View innerGetAdView() {
        View adView = null;
        try {
            // A failing getAdView yields null, which trackImpression ignores, so the caller
            // receives null.
            adView = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        trackImpression(adView);
        return adView;
    }

    private void trackImpression(View view) {
        // A null view leaves impressionTracked false, so a later innerGetAdView call with a real
        // view can still start tracking.
        if (!impressionTracked) {
            if (view != null) {
                impressionTracked = true;
                final ImpressionTracker tracker = new ImpressionTracker(mContext);
                tracker.setIsInnerAdapter(true);
                tracker.track(view, new SimpleImpressionInterface() {

                    @Override
                    public final void recordImpression(View adView) {
                        // Destroys the tracker on the first recorded impression so the show call
                        // is logged once.
                        tracker.destroy();
                        setCallShow();
                        TaurusXAdsTracker.getInstance().trackAdCallShow(mLineItem,
                                getLineItemRequestId(), innerGetSplashData());
                    }
                });
            }
        }
    }

    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        impressionTracked = false;
        shownTracked = false;
        clickTracked = false;
        closeTracked = false;
        LogUtil.d(TAG, "# ad loaded");
        // Unlike the rewarded adapter, this method has no auto-request branch; every load is
        // marked loaded and timed.
        getStatus().markLoaded();
        logLoadSpentTime();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.id);
        }
    }

    @Override
    protected void notifyAdShown() {
        super.notifyAdShown();
        if (!shownTracked) {
            shownTracked = true;
            LogUtil.d(TAG, "# ad shown");
            setShow();
            // A splash is consumed at its first show rather than at close.
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.id);
            }
        } else {
            LogUtil.d(TAG, "# ad shown again");
        }
    }

    @Override
    protected void notifyAdClicked() {
        super.notifyAdClicked();
        // Only the first click is tracked, but every click is forwarded to the inner listener.
        if (!clickTracked) {
            clickTracked = true;
            LogUtil.d(TAG, "# ad clicked");
            TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem,
                    getLineItemRequestId(), innerGetSplashData());
        } else {
            LogUtil.d(TAG, "# ad clicked again");
        }
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.id);
        }
    }

    /**
     * Returns an empty SplashData when the subclass override throws, so tracking calls always get
     * a value.
     */
    public SplashData innerGetSplashData() {
        SplashData splashData;
        try {
            splashData = getSplashData();
        } catch (Exception | Error e) {
            e.printStackTrace();
            splashData = new SplashData();
        }
        return splashData;
    }

    protected SplashData getSplashData() {
        return new SplashData();
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        if (!closeTracked) {
            closeTracked = true;
            LogUtil.d(TAG, "# ad closed");
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.id);
            }
        } else {
            LogUtil.d(TAG, "# ad closed again");
        }
    }

    @Override
    protected void notifyAdLoadFailed(AdError errorCode) {
        super.notifyAdLoadFailed(errorCode);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.id, errorCode);
        }
    }

    @Override
    protected int getMaxLoadTime() {
        // A shorter load limit than the rewarded adapter's 60.
        return 10;
    }
}
