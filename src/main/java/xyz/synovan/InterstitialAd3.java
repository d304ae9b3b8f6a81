/*
 * Base for full-screen ad adapters that show once per load. innerShow posts the show to a
 * main-looper handler, reports the call-show and arms a timeout message; either that timeout or
 * the first close consumes the ad. Boolean flags, cleared in notifyAdLoaded, limit the show, click
 * and close reports to one each per load. A load callback that arrives while the status is not
 * loading is handled as a separate request with a newly generated request id.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.tracker.contentinfo.InterstitialData;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.custom.CustomInterstitial;

import java.lang.ref.WeakReference;

public abstract class InterstitialAd3 extends BaseLineItemAdapter implements CustomInterstitial {

    /**
     * The what code of the delayed message that consumes the ad once the maximum show time has
     * passed.
     */
    private static final int MSG_SHOW_TIMEOUT = 4098;
    /**
     * In seconds: innerShow multiplies it by 1000, so 180 gives a 180000 ms delay.
     */
    private static final int MAX_SHOW_TIME = 180;
    private boolean mIsShowing;
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;
    /**
     * Bound to the main looper; it carries both the posted show runnable and the timeout message.
     */
    private Handler mUIHandler;

    public InterstitialAd3(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mUIHandler = new TimeoutHandler(this);
    }

    @Deprecated
    public void innerShow() {
        // Falls back to null when the adapter was built with a non-Activity context, and that null
        // is passed on to show(activity).
        Activity activity;
        if (mContext instanceof Activity) {
            activity = (Activity)mContext;
        } else {
            activity = null;
        }

        innerShow(activity);
    }

    public void innerShow(final Activity activity) {
        // mIsShowing is set before posting, so a second call that arrives before the runnable runs
        // is ignored. It is cleared only by the first close of a load.
        if (innerIsReady() && !mIsShowing) {
            mIsShowing = true;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Tracking and showing sit in separate try blocks, so a tracker failure does
                    // not stop the ad from being shown.
                    try {
                        TaurusXAdsTracker.getInstance().trackAdCallShow(mLineItem, getLineItemRequestId(), innerGetInterstitialData());
                    } catch (Error | Exception error) {
                        error.printStackTrace();
                    }

                    try {
                        int maxShowTime = getMaxShowTime();
                        // A subclass that returns zero or less from getMaxShowTime gets no
                        // timeout.
                        if (maxShowTime > 0) {
                            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, maxShowTime * 1000);
                        }
                        setCallShow();
                        show(activity);
                    } catch (Error | Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Falls back to an empty InterstitialData when the subclass getter throws.
     */
    private InterstitialData innerGetInterstitialData() {
        InterstitialData interstitialData = new InterstitialData();

        try {
            interstitialData = getInterstitialData();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return interstitialData;
    }

    protected InterstitialData getInterstitialData() {
        return new InterstitialData();
    }

    @Deprecated
    protected void show() {
    }

    protected abstract void show(Activity activity);

    @Deprecated
    public boolean isShown() {
        return mIsShowing;
    }

    /**
     * Clears any pending timeout and the per-load flags, so the next show, click and close are
     * reported again.
     */
    @Override protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        // When the status is not loading, the load is logged as an auto request: the status is
        // marked finished, a new request id is generated and a request is tracked under it before
        // the listener runs.
        if (!getStatus().isLoading()) {
            LogUtil.d(TAG, "# ad auto request loaded");
            getStatus().markLoadFinished();
            generateLineItemRequestId();
            TaurusXAdsTracker.getInstance().trackAdRequest(mLineItem, getLineItemRequestId());
        } else {
            LogUtil.d(TAG, "# ad loaded");
            getStatus().markLoaded();
            logLoadSpentTime();
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.id);
        }
    }

    @Override protected void notifyAdShown() {
        super.notifyAdShown();

        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# ad shown");
            setShow();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.id);
            }
            return;
        } else {
            LogUtil.d(TAG, "# ad shown again");
        }
    }

    /**
     * Click tracking happens once per load, but mInnerAdListener hears about every click.
     */
    @Override protected void notifyAdClicked() {
        super.notifyAdClicked();

        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# ad clicked");
            TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem, getLineItemRequestId(), innerGetInterstitialData());
        } else {
            LogUtil.d(TAG, "# ad clicked again");
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.id);
        }
    }

    /**
     * Removing the timeout first means a close before the limit cancels the handler's later
     * setConsumed. Only the first close consumes the ad, clears mIsShowing so innerShow works
     * again and notifies the listener.
     */
    @Override protected void notifyAdClosed() {
        super.notifyAdClosed();
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);

        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# ad closed");
            setConsumed();
            mIsShowing = false;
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

    @Override protected int getMaxLoadTime() {
        return 60;
    }

    protected int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    /**
     * Holds the adapter through a WeakReference, so a queued timeout does not keep it reachable;
     * if it has been collected, the message is dropped.
     */
    static final class TimeoutHandler extends Handler {
        private WeakReference<InterstitialAd3> owner;

        TimeoutHandler(InterstitialAd3 interstitialAd3) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(interstitialAd3);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            final InterstitialAd3 interstitialAd3 = owner.get();
            if (null == interstitialAd3) {
                return;
            }

            switch (message.what) {
                case MSG_SHOW_TIMEOUT:
                    // The ad stayed on screen past getMaxShowTime(); treat it as used up.
                    LogUtil.d(interstitialAd3.TAG, "Reach MaxShowTime: " + interstitialAd3.getMaxShowTime() + "s");
                    interstitialAd3.setConsumed();
                    return;
            }
        }
    }
}
