/*
 * Runs the load lifecycle of one ad unit. loadAd checks SDK init, the app id and the ad unit id,
 * then loadAdImpl checks the network and fetches the unit config from AdConfigManager unless it is
 * already cached, and doLoad builds a mediator that gets adapters from the subclass's
 * createAdapter. Failures before a mediator exists go through reportAdFailedToLoad, and network or
 * config failures queue a retry on a main-looper Handler five seconds later. The mediator calls
 * back into this object, and each event is relayed on the main thread to whichever of AdListener
 * or FeedAdListener was set last. setAdUnitId must be called before loadAd.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.CLConfig;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.config.AdConfig;
import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.listener.FeedAdListener;
import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.adcore.BannerAdCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is the adapter type the mediator holds. The listener interfaces are implemented here so the
 * mediator can report to this loader, which then relays the events to the public listener.
 */
public abstract class BaseAdLoader<T extends AdapterBase> implements FeedAdListener2, RewardedVideoListener2 {
    /**
     * Starts as "Base" and is replaced by subclass constructors; setAdUnitId then appends "_" plus
     * the truncated unit id, so each loader logs under its own tag.
     */
    public String TAG;
    public AdConfig mAdConfig;
    /**
     * Built once by startMediator and reused by later loads; it stays null until the first doLoad
     * succeeds, which is why every getter below checks it.
     */
    AdLoadController<T> mMediator;
    public Context mContext;
    /**
     * Copied onto the ad unit's enabled field in doLoad, just before the mediator starts.
     */
    private boolean mReuseAdapter;
    /**
     * Server config, cached after the first successful request; once it is set, later loads skip
     * the request and go straight to doLoad.
     */
    public AdUnit mAdUnit;
    private Handler mHandler;
    /**
     * What code of the only message the handler acts on; it is set to 1 in the constructor.
     */
    private final int MSG_RETRY;
    /**
     * Written by loadAd and used for the elapsed time in failure reports; retries do not reset it.
     */
    private long mStartLoadTime;
    public String mAdUnitId;
    protected NetworkConfigs mNetworkConfigs;
    /**
     * Local config from setCL. If it is still null when the mediator is first built, the unit's
     * autoLoadConfig is copied into it.
     */
    private CLConfig mCLConfig;
    private LineItemFilter mLineItemFilter;
    private FeedAdListener mFeedAdListener;
    private AdListener mAdListener;
    /**
     * Explicit banner size; when set, it overrides the size of every line item once the config
     * arrives.
     */
    private BannerAdSize mAdSize;

    protected BaseAdLoader(Context context) {
        this.MSG_RETRY = 1;
        this.mReuseAdapter = false;
        this.TAG = "Base";
        this.mContext = context;
        // Bound to the main looper, so retries, mediator resets and relayed callbacks all run on
        // the main thread.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // MSG_RETRY is the retry message that retryDelayLoad posts. It reloads with isRetry
                // true, so a retry that fails again does not report a second failure. Like loadAd,
                // it does nothing once the loader is destroyed.
                if (message.what == BaseAdLoader.this.MSG_RETRY && !BaseAdLoader.this.mIsDestroyed) {
                    BaseAdLoader.this.loadAdImpl(true);
                }
            }
        };
        this.mAdConfig = new AdConfig();
        // Full-screen loaders start with sound on and every other format starts muted; setMuted
        // can change this later.
        if (this instanceof InterstitialManager || this instanceof RewardedVideoAdManager || this instanceof MixFullScreenManager) {
            this.mAdConfig.setMuted(false);
        } else {
            this.mAdConfig.setMuted(true);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
        // For example, "Base" becomes "Base_" plus the truncated id. Calling this twice appends a
        // second suffix.
        this.TAG = this.TAG + "_" + AdUnit.truncate(adUnitId);
        LogUtil.d(this.TAG, "InitAd");
    }

    public String getAdUnitId() {
        return this.mAdUnitId;
    }

    public IAdUnit getAdUnit() {
        return this.mAdUnit;
    }

    public void setAdListener(AdListener adListener) {
        // Only one listener kind is kept: setting one clears the other, and the relays check
        // mAdListener first anyway.
        if (this.mFeedAdListener != null) {
            LogUtil.e(this.TAG, "You Have setFeedAdListener Already, AdListener Will Override FeedAdListener.");
            this.mFeedAdListener = null;
        }
        this.mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return this.mAdListener;
    }

    public void setFeedAdListener(FeedAdListener feedAdListener) {
        if (this.mAdListener != null) {
            LogUtil.e(this.TAG, "You Have setAdListener Already, FeedAdListener Will Override AdListener.");
            this.mAdListener = null;
        }
        this.mFeedAdListener = feedAdListener;
    }

    public FeedAdListener getFeedAdListener() {
        return this.mFeedAdListener;
    }

    @Deprecated
    public void setCL(int cacheCount) {
        // Counts of zero or less are ignored, which leaves any earlier config in place.
        if (cacheCount > 0) {
            if (this.mCLConfig == null) {
                this.mCLConfig = new CLConfig();
            }
            this.mCLConfig.setCacheCount(cacheCount);
        }
    }

    @Deprecated
    public void setCL(CLConfig clConfig) {
        this.mCLConfig = clConfig;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        // null and SMART_BANNER are rejected with a log and any earlier explicit size is kept;
        // without an explicit size, the line items' server size is used.
        if (bannerAdSize == null) {
            LogUtil.e(this.TAG, "setBannerAdSize is null, use web config");
        } else if (bannerAdSize == BannerAdSize.SMART_BANNER) {
            LogUtil.e(this.TAG, "setBannerAdSize, SMART_BANNER is deprecated, use web config");
        } else {
            this.mAdSize = bannerAdSize;
            LogUtil.d(this.TAG, "setBannerAdSize: " + bannerAdSize.name());
        }
    }

    public BannerAdSize getBannerAdSize() {
        // The explicit size wins; otherwise the first line item's size is returned, or null when
        // there is no config or it has no line items.
        if (this.mAdSize != null) {
            return this.mAdSize;
        }
        if (this.mAdUnit != null) {
            AdUnit adUnit = this.mAdUnit;
            if (adUnit.lineItems == null || adUnit.lineItems.isEmpty()) {
                return null;
            }
            return adUnit.lineItems.get(0).getBannerAdSize();
        }
        return null;
    }

    private void updateBannerAdSize(AdUnit adUnit) {
        // Acts only when an explicit size was set, and stamps that size onto every line item of
        // the freshly fetched unit so the mediator sees it. A null unit is passed in on failure
        // and is ignored here.
        if (adUnit != null && this.mAdSize != null) {
            BannerAdSize bannerAdSize = this.mAdSize;
            if (adUnit.lineItems != null) {
                Iterator<LineItem> it = adUnit.lineItems.iterator();
                while (it.hasNext()) {
                    it.next().bannerAdSize = bannerAdSize;
                }
            }
        }
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    public NetworkConfigs getNetworkConfigs() {
        return this.mNetworkConfigs;
    }

    public void setExpressAdSize(AdSize adSize) {
        this.mAdConfig.setExpressAdSize(adSize);
    }

    public AdSize getExpressAdSize() {
        return this.mAdConfig.getExpressAdSize();
    }

    public void setMuted(boolean muted) {
        this.mAdConfig.setMuted(muted);
    }

    public boolean isMuted() {
        return this.mAdConfig.isMuted();
    }

    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        // Passing null clears the local filter, so getLineItemFilterOrDefault falls back to the
        // SDK-wide filter.
        if (lineItemFilter != null) {
            LogUtil.e(this.TAG, "Attention! setLineItemFilter() is for local test use");
        }
        this.mLineItemFilter = lineItemFilter;
    }

    public LineItemFilter getLineItemFilter() {
        return this.mLineItemFilter;
    }

    public void setReuseAdapter(boolean reuseAdapter) {
        this.mReuseAdapter = reuseAdapter;
    }

    public boolean isLoading() {
        // Delegates to the mediator's isAnyReady and is false before the first mediator is built.
        return this.mMediator != null && this.mMediator.isAnyReady();
    }

    public void loadAd() {
        if (this.mIsDestroyed) {
            LogUtil.d(this.TAG, "Ad is destroyed");
            return;
        }
        // While the mediator reports busy, no new load starts; the listener is only re-registered
        // so the current listener gets the result of the running load.
        if (isLoading()) {
            LogUtil.d(this.TAG, "Is Loading");
            setMediatorListener();
            return;
        }
        // Set before validation, so even the early failures below report an elapsed time close to
        // zero.
        this.mStartLoadTime = System.currentTimeMillis();
        // The three checks run in this order and only the first one that fails is reported; none
        // of them schedules a retry.
        if (!TaurusXAds.getDefault().isInited()) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "Sdk hasn't been initialized");
        } else if (TextUtils.isEmpty(TaurusXAds.getDefault().getAppId())) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "AppId is empty");
        } else if (TextUtils.isEmpty(this.mAdUnitId)) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "AdUnitId is empty");
        } else {
            loadAdImpl(false);
        }
    }

    private void loadAdImpl(final boolean isRetry) {
        // When offline, only the first attempt reports NETWORK_ERROR. Retries stay silent, and
        // because needRetryLoad returns true, another retry is queued every five seconds until the
        // network returns or destroy runs.
        if (!NetworkUtil.isNetworkConnected(this.mContext.getApplicationContext())) {
            LogUtil.d(this.TAG, "Network is Not Connected");
            if (!isRetry) {
                reportAdFailedToLoad(AdError.NETWORK_ERROR(), "Network Error");
            }
            if (needRetryLoad()) {
                retryDelayLoad();
                return;
            }
            return;
        }
        LogUtil.d(this.TAG, "LoadAd");
        // A cached config skips the request, so the config is fetched at most once per successful
        // loader.
        if (this.mAdUnit != null) {
            LogUtil.d(this.TAG, "Has AdUnit Config, doLoad");
            doLoad();
            return;
        }
        LogUtil.d(this.TAG, "Request AdUnit Config");
        AdConfigManager.getInstance().requestAdUnit(this.mContext.getApplicationContext(), this.mAdUnitId, new AdConfigManager.AdUnitCallback() {
            @Override
            public final void onAdUnitLoaded(AdUnit adUnit) {
                // Runs before the null check; updateBannerAdSize ignores a null unit itself.
                BaseAdLoader.this.updateBannerAdSize(adUnit);
                if (adUnit == null) {
                    LogUtil.d(BaseAdLoader.this.TAG, "Request AdUnit Failed");
                    // Same pattern as the offline branch: the failure is reported only on the
                    // first attempt, then a retry is queued five seconds later.
                    if (!isRetry) {
                        BaseAdLoader.this.reportAdFailedToLoad(AdError.INTERNAL_ERROR(), "Failed to get AdUnit.");
                    }
                    if (BaseAdLoader.this.needRetryLoad()) {
                        BaseAdLoader.this.retryDelayLoad();
                        return;
                    }
                    return;
                }
                LogUtil.d(BaseAdLoader.this.TAG, "Request AdUnit Success");
                BaseAdLoader.this.mAdUnit = adUnit;
                // A first attempt always continues into doLoad.
                if (!isRetry) {
                    LogUtil.d(BaseAdLoader.this.TAG, "Not retry requestAdUnit, doLoad");
                    BaseAdLoader.this.doLoad();
                    return;
                }
                // After a retry succeeds, loading continues only for CL mode (local config, or
                // server auto-load enabled) or for banner loaders. Otherwise the config is only
                // cached, and the next loadAd call uses it.
                int isAutoLoad = (BaseAdLoader.this.mAdUnit.autoLoadConfig == null || !BaseAdLoader.this.mAdUnit.autoLoadConfig.isEnable()) ? 0 : 1;
                if (BaseAdLoader.this.mCLConfig != null || isAutoLoad != 0 || (BaseAdLoader.this instanceof BannerAdCore)) {
                    LogUtil.d(BaseAdLoader.this.TAG, "Retry requestAdUnit success, CL or Banner, doLoad");
                    BaseAdLoader.this.doLoad();
                    return;
                }
                LogUtil.d(BaseAdLoader.this.TAG, "Retry requestAdUnit success, not CL or Banner, don't doLoad");
            }
        });
    }

    private boolean needRetryLoad() {
        // Always true, so every network or config failure queues a retry.
        return true;
    }

    private void retryDelayLoad() {
        // Clearing pending retries first keeps at most one retry queued, so repeated failures do
        // not stack delayed loads.
        this.mHandler.removeMessages(this.MSG_RETRY);
        this.mHandler.sendEmptyMessageDelayed(this.MSG_RETRY, 5000L);
    }

    private void doLoad() {
        // The unit counts as valid only if at least one line item passes the local or SDK-wide
        // filter. Otherwise INVALID_REQUEST is reported and no retry is queued.
        if (this.mAdUnit != null && !this.mAdUnit.filterLineItems(getLineItemFilterOrDefault()).isEmpty()) {
            this.mAdUnit.enabled = this.mReuseAdapter;
            LogUtil.d(this.TAG, "AdUnit is valid, name is " + this.mAdUnit.getName());
            startMediator();
            return;
        }
        reportAdFailedToLoad(AdError.INVALID_REQUEST(), "AdUnit is null or has no LineItem, check AppId/AdUnitId or status of App/AdUnit/LineItem");
    }

    private LineItemFilter getLineItemFilterOrDefault() {
        return this.mLineItemFilter != null ? this.mLineItemFilter : TaurusXAds.getDefault().getLineItemFilter();
    }

    private void startMediator() {
        // Built only on the first load; later loads skip this block and only re-register the
        // listener and reset the mediator.
        if (this.mMediator == null) {
            // The chosen filter is stored in the field, so the mediator and later doLoad checks
            // use the same filter.
            this.mLineItemFilter = getLineItemFilterOrDefault();
            AdLoader3 adapterCreator = new AdLoader3() {
                @Override
                public final AdLoader3.Result createAdapter(LineItem lineItem) {
                    return BaseAdLoader.this.createAdapter(lineItem);
                }
            };
            LogUtil.d(this.TAG, this.mCLConfig != null ? "Has local CLConfig" : "Don't has local CLConfig");
            // A local CL config takes precedence; the server's autoLoadConfig fills in only when
            // no local one exists.
            if (this.mCLConfig == null) {
                this.mCLConfig = this.mAdUnit.autoLoadConfig;
                LogUtil.d(this.TAG, this.mCLConfig != null ? "Has server CLConfig" : "Don't has server CLConfig");
            }
            String str = this.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append(this.mCLConfig != null ? "Has CLConfig, isEnable: " : "Don't has CLConfig");
            sb.append(this.mCLConfig != null ? Boolean.valueOf(this.mCLConfig.isEnable()) : "");
            LogUtil.d(str, sb.toString());
            // Example: with no local config, a disabled server autoLoadConfig and useCache true,
            // neither of the first two branches matches, so a WaterfallMediator is built.
            if (this.mCLConfig != null && this.mCLConfig.isEnable()) {
                LogUtil.d(this.TAG, "CL Mode");
                this.mMediator = new CachedAdLoader(this.mAdUnit, this.mLineItemFilter, this.mCLConfig, adapterCreator);
            } else if (!this.mAdUnit.useCache) {
                LogUtil.d(this.TAG, "HE Mode");
                this.mMediator = new SequentialAdLoader(this.mAdUnit, this.mLineItemFilter, adapterCreator);
            } else {
                LogUtil.d(this.TAG, "Normal Mode");
                this.mMediator = new WaterfallMediator(this.mAdUnit, this.mLineItemFilter, adapterCreator);
            }
        }
        setMediatorListener();
        // The reset is posted to the main handler, so it runs on the main thread after the
        // listener is registered, even when loadAd was called from another thread.
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                BaseAdLoader.this.mMediator.reset();
            }
        });
    }

    private void setMediatorListener() {
        if (this.mMediator == null) {
            return;
        }
        // Registers this loader as a feed listener when a FeedAdListener is set and as a plain
        // listener otherwise; the mediator's events then come back through the onAd methods below.
        if (this.mFeedAdListener != null) {
            this.mMediator.addFeedListener(this);
        } else {
            this.mMediator.addListener((AdListener3) this);
        }
    }

    /**
     * Adds the message, marks the error as ad-unit level and attaches the milliseconds since
     * mStartLoadTime, then relays it through onAdFailedToLoad with an empty id. For example,
     * loadAd at 1000 ms and a failure at 1250 ms give 250.
     */
    private void reportAdFailedToLoad(final AdError adError, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AdError error = adError.innerMessage(message).setIsAdUnitLevelError(true, BaseAdLoader.this.mAdUnit).setAdUnitFailedSpentTime(System.currentTimeMillis() - BaseAdLoader.this.mStartLoadTime);
                BaseAdLoader.this.onAdFailedToLoad("", error);
                try {
                    AdUnit adUnit = BaseAdLoader.this.mAdUnit;
                    if (adUnit == null) {
                        // Before any config arrives, a bare unit built from the id gives the
                        // tracker something to record. Tracker throwables are only printed, so
                        // they cannot break the relay.
                        adUnit = AdUnit.createWithId(BaseAdLoader.this.mAdUnitId);
                    }
                    TaurusXAdsTracker.getInstance().trackAdUnitRequest(adUnit);
                    TaurusXAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, error);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subclass hooks that run before the public listener; exceptions they throw are caught by the
     * relays.
     */
    protected void onAdLoaded() {
    }

    protected void onAdShown() {
    }

    protected void onAdFailedToLoad(AdError adError) {
    }

    /**
     * Called by the mediator for each line item it tries; the returned Result carries either an
     * adapter or an error.
     */
    protected abstract AdLoader3.Result createAdapter(LineItem lineItem);

    public boolean isReady() {
        return this.mMediator != null && this.mMediator.hasLoadingAd();
    }

    public T getReadyAdapter() {
        // Returns whatever the mediator's pollReadyAd yields, or null before any mediator exists.
        if (this.mMediator != null) {
            return this.mMediator.pollReadyAd();
        }
        return null;
    }

    public ILineItem getReadyLineItem() {
        // Goes through getReadyAdapter, and therefore through the mediator's pollReadyAd.
        T readyAdapter = getReadyAdapter();
        if (readyAdapter != null) {
            return readyAdapter.getLineItem();
        }
        return null;
    }

    public List<T> getReadyAdapterList() {
        if (this.mMediator != null) {
            return this.mMediator.getPendingAds();
        }
        return null;
    }

    public List<AdapterBase> getRaList() {
        List<T> readyAdapterList = getReadyAdapterList();
        if (readyAdapterList != null) {
            // Copies into a new list, so changes the caller makes do not touch the mediator's
            // list.
            return new ArrayList(readyAdapterList);
        }
        return null;
    }

    List<T> getAdapterList() {
        if (this.mMediator != null) {
            return this.mMediator.getLoadedAds();
        }
        return null;
    }

    /**
     * Set only by destroy and never cleared, so a destroyed loader ignores loadAd calls and
     * pending retries for good.
     */
    private boolean mIsDestroyed;

    public void destroy() {
        // The flag blocks future loadAd calls and pending retries, and the mediator is stopped.
        this.mIsDestroyed = true;
        if (this.mMediator != null) {
            this.mMediator.stop();
        }
    }

    public void runOnUiThread(final Runnable runnable) {
        // Runs inline on the main thread and is posted to the main handler otherwise, so relays
        // always run on the main thread but may run synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.mHandler.post(new Runnable() {
                @Override
                public final void run() {
                    runnable.run();
                }
            });
        }
    }

    @Override
    public void onAdLoaded(String str) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Hook and listener each have their own try block, so an exception in the hook
                // does not stop the public listener from being called.
                try {
                    BaseAdLoader.this.onAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (BaseAdLoader.this.mAdListener != null) {
                        BaseAdLoader.this.mAdListener.onAdLoaded();
                    } else if (BaseAdLoader.this.mFeedAdListener != null) {
                        BaseAdLoader.this.mFeedAdListener.onAdLoaded();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdShown(String str) {
        // The feed-less overloads pass a null feed, so a FeedAdListener gets null for these
        // events.
        onAdShownImpl(str, null);
    }

    @Override
    public void onAdShown(String str, final Feed feed) {
        onAdShownImpl(str, feed);
    }

    protected void onAdShownImpl(String str, final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    BaseAdLoader.this.onAdShown();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (BaseAdLoader.this.mAdListener != null) {
                        BaseAdLoader.this.mAdListener.onAdShown();
                    } else if (BaseAdLoader.this.mFeedAdListener != null) {
                        BaseAdLoader.this.mFeedAdListener.onAdShown(feed);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClicked(String str) {
        onAdClickedImpl(str, null);
    }

    @Override
    public void onAdClicked(String str, Feed feed) {
        onAdClickedImpl(str, feed);
    }

    private void onAdClickedImpl(String str, final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (BaseAdLoader.this.mAdListener != null) {
                        BaseAdLoader.this.mAdListener.onAdClicked();
                    } else if (BaseAdLoader.this.mFeedAdListener != null) {
                        BaseAdLoader.this.mFeedAdListener.onAdClicked(feed);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClosed(String str) {
        onAdClosedImpl(str, null);
    }

    @Override
    public void onAdClosed(String str, Feed feed) {
        onAdClosedImpl(str, feed);
    }

    private void onAdClosedImpl(String str, final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (BaseAdLoader.this.mAdListener != null) {
                        BaseAdLoader.this.mAdListener.onAdClosed();
                    } else if (BaseAdLoader.this.mFeedAdListener != null) {
                        BaseAdLoader.this.mFeedAdListener.onAdClosed(feed);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Tracking runs on the calling thread outside the runnable: on the main thread the
        // listener runs first, while from another thread tracking may happen before the posted
        // listener runs.
        TaurusXAdsTracker.getInstance().trackAdUnitClosed(this.mAdUnit);
    }

    @Override
    public void onAdFailedToLoad(String str, final AdError adError) {
        // Reached both from reportAdFailedToLoad and from failures reported by the mediator.
        LogUtil.e(this.TAG, "***** Notify AdUnit Failed To Load ***** Error is:\n" + adError);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    BaseAdLoader.this.onAdFailedToLoad(adError);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (BaseAdLoader.this.mAdListener != null) {
                        BaseAdLoader.this.mAdListener.onAdFailedToLoad(adError);
                    } else if (BaseAdLoader.this.mFeedAdListener != null) {
                        BaseAdLoader.this.mFeedAdListener.onAdFailedToLoad(adError);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onVideoStarted(String str) {
        // Video events reach only an AdListener that is a RewardedVideoAdListener; a
        // FeedAdListener or a plain AdListener gets nothing.
        if (isRewardedVideoAdListener()) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ((RewardedVideoAdListener) BaseAdLoader.this.mAdListener).onVideoStarted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoCompleted(String str) {
        if (isRewardedVideoAdListener()) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ((RewardedVideoAdListener) BaseAdLoader.this.mAdListener).onVideoCompleted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRewarded(String str, final RewardedVideoAd.RewardItem rewardItem) {
        if (isRewardedVideoAdListener()) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        RewardedVideoAd.RewardItem item = rewardItem;
                        // When rewardApplyAllNetworks is set, the unit's configured reward
                        // replaces the item the network supplied.
                        if (BaseAdLoader.this.mAdUnit.rewardApplyAllNetworks) {
                            item = BaseAdLoader.this.mAdUnit.getRewardItem();
                        }
                        LogUtil.d(BaseAdLoader.this.TAG, "onRewarded: " + (item != null ? item.toString() : ""));
                        ((RewardedVideoAdListener) BaseAdLoader.this.mAdListener).onRewarded(item);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRewardFailed(String str) {
        if (isRewardedVideoAdListener()) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ((RewardedVideoAdListener) BaseAdLoader.this.mAdListener).onRewardFailed();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean isRewardedVideoAdListener() {
        return this.mAdListener != null && (this.mAdListener instanceof RewardedVideoAdListener);
    }
}
