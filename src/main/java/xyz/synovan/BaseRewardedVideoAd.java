/*
 * Adapts one rewarded-video line item to the core SDK. The constructor's listener routes each SDK
 * callback into a notify method, which updates once-per-load tracking flags and the load status
 * and then forwards to mInnerAdListener. A show request goes through innerShow, which posts onto a
 * main-looper handler, records the show call, arms a timeout message and then calls the subclass's
 * show(activity). Each load resets the shown, click and close flags, so each is tracked once per
 * loaded ad. If no close arrives within getMaxShowTime seconds, the timeout handler marks the ad
 * consumed; notifyAdClosed cancels that timeout.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.custom.CustomRewardedVideo;

import java.lang.ref.WeakReference;

public abstract class BaseRewardedVideoAd extends BaseLineItemAdapter implements CustomRewardedVideo {
    /**
     * The "what" code of the one message ShowTimeoutHandler acts on; it is removed on close or on
     * a failed show.
     */
    private static final int MSG_SHOW_TIMEOUT = 0x1002;
    private static final int MAX_SHOW_TIME = 180;
    /**
     * A ShowTimeoutHandler bound to the main looper, so posted show work and the timeout both run
     * on the UI thread.
     */
    private Handler mUIHandler;

    private boolean mIsShowing;

    /**
     * These flags make shown, click and close tracking happen once per load; notifyAdLoaded clears
     * them.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    public BaseRewardedVideoAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mUIHandler = new ShowTimeoutHandler(this);
        // Each SDK callback is routed into this class's notify methods, so subclasses report
        // events through getListener() and never call mInnerAdListener directly.
        this.mAdListener = new RewardedVideoAdListener() {

            @Override
            public final void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public final void onAdShown() {
                notifyAdShown();
            }

            @Override
            public final void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public final void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public final void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }

            @Override
            public final void onVideoStarted() {
                notifyVideoStart();
            }

            @Override
            public final void onVideoCompleted() {
                notifyVideoCompleted();
            }

            @Override
            public final void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
                notifyRewarded(rewardItem);
            }

            @Override
            public final void onRewardFailed() {
                notifyRewardFailed();
            }

        };
    }

    @Override
    protected RewardedVideoAdListener getListener() {
        return (RewardedVideoAdListener) mAdListener;
    }

    @Deprecated
    public void innerShow() {
        // Falls back to a null activity when the stored context is not an Activity.
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        innerShow(activity);
    }

    public void innerShow(final Activity activity) {
        // A show request is dropped while one is in progress. mIsShowing is cleared by the first
        // close after a load, by a new load, or when show(activity) throws.
        if (!innerIsReady() || mIsShowing) {
            return;
        }
        mIsShowing = true;
        mUIHandler.post(new Runnable() {

            @Override
            public final void run() {
                try {
                    // A tracker failure is only printed, so show(activity) still runs.
                    TaurusXAdsTracker.getInstance().trackAdCallShow(mLineItem, getLineItemRequestId(), innerGetRewardedVideoData());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                try {
                    // 最大等待展示时间
                    int maxShowTime = getMaxShowTime();
                    if (maxShowTime > 0) {
                        // Converts seconds to milliseconds; the default 180 gives a 180000 ms
                        // timeout, and an override returning 0 or less arms no timeout.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, maxShowTime * 1000);
                    }

                    // Records the show call before the subclass shows, so it is logged even if
                    // show(activity) throws.
                    setCallShow();
                    show(activity);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    // Cancels the timeout and clears the busy flag so a later innerShow can try
                    // again.
                    mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
                    mIsShowing = false;
                }
            }
        });

    }

    /**
     * Shields tracking from a failing subclass override by returning an empty RewardedVideoData
     * instead.
     */
    private RewardedVideoData innerGetRewardedVideoData() {
        try {
            return getRewardedVideoData();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return new RewardedVideoData();
    }

    protected RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }

    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mIsShowing = false;
        // A load callback while the status is not loading counts as an auto-request: it gets a
        // fresh request id and its own request tracking. A load the SDK started is marked loaded
        // and timed instead.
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

    @Override
    protected void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# ad shown");
            setShow();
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
        // Only the first click is tracked, but every click is still forwarded to the inner
        // listener below.
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# ad clicked");
            TaurusXAdsTracker.getInstance().trackAdClicked(mLineItem, getLineItemRequestId(), innerGetRewardedVideoData());
        } else {
            LogUtil.d(TAG, "# ad clicked again");
        }
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.id);
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // Runs on every close, even a repeated one, so no timeout can fire after the ad has
        // closed.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# ad closed");
            mIsShowing = false;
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

    /**
     * The video and reward callbacks need the inner listener to implement RewardedVideoListener2
     * for this cast to succeed.
     */
    private void notifyVideoStart() {
        LogUtil.d(TAG, "# video start");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener2) mInnerAdListener).onVideoStarted(mLineItem.id);
        }
    }

    private void notifyVideoCompleted() {
        LogUtil.d(TAG, "# video completed");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener2) mInnerAdListener).onVideoCompleted(mLineItem.id);
        }
    }

    private void notifyRewarded(RewardedVideoAd.RewardItem rewardItem) {
        LogUtil.d(TAG, "# rewarded");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener2) mInnerAdListener).onRewarded(mLineItem.id, rewardItem);
        }
    }

    private void notifyRewardFailed() {
        LogUtil.d(TAG, "# reward failed");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener2) mInnerAdListener).onRewardFailed(mLineItem.id);
        }
    }

    @Override
    protected int getMaxLoadTime() {
        return 60;
    }

    /**
     * Seconds to wait after a show before the ad is marked consumed; subclasses may override this,
     * and 0 or less disables it.
     */
    protected int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    @Deprecated
    public void setRewardData(RewardedVideoAd.RewardInData rewardInData) {
    }

    @Deprecated
    protected void show() {
    }

    protected abstract void show(Activity activity);

    static final class ShowTimeoutHandler extends Handler {
        /**
         * Held weakly so a pending timeout message does not keep a discarded ad alive.
         */
        private WeakReference<BaseRewardedVideoAd> owner;

        ShowTimeoutHandler(BaseRewardedVideoAd owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final BaseRewardedVideoAd ad = owner.get();
            // The ad has been garbage-collected, so the message is dropped.
            if (ad == null) {
                return;
            }
            if (msg.what == MSG_SHOW_TIMEOUT) {//show超时
                LogUtil.d(ad.TAG, "Reach MaxShowTime: " + ad.getMaxShowTime() + "s");
                // Only marks the ad consumed; mIsShowing stays set until a close or a new load.
                ad.setConsumed();
            }
        }
    }
}
