/*
 * Loads one ad of banner, native or feed-list type and turns it into a single View that the
 * runnables place on screen. createAdapter filters each line item by ad type, impression cap and
 * pacing before asking AdapterFactory2 for an adapter, then hands it the configs and any layouts
 * stored by setLayouts. setLayouts must therefore run before loading for its layouts to reach new
 * adapters. getAdView pulls a view from whatever getReadyAdapter returns, and the runnables put it
 * into the lazily built container. getUnityHelper wraps that same container in a
 * UnityBannerHelper, which destroy also tears down.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.custom.CustomBanner;
import com.taurusx.ads.core.custom.CustomFeedList;
import com.taurusx.ads.core.custom.CustomNative;

import java.util.List;

public final class MixViewAdManager extends BaseAdLoader<AdapterBase> {
    public NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;
    private MultiStyleNativeAdLayout multiStyleLayout;
    /**
     * Created on the first getUnityHelper call and shared by every show runnable; it stays null
     * until then, which destroy checks.
     */
    public UnityBannerHelper unityHelper;
    /**
     * Lazily built host for the ad view; the same instance becomes the helper's movable view.
     */
    private FrameLayout container;

    public MixViewAdManager(Context mContext) {
        super(mContext);
        this.TAG = AdType.MixView.getName();
    }

    /**
     * Returns a Result holding either an adapter or an error. Checks run in the order type,
     * impression cap, pacing, factory, and the first failure wins, so a capped Interstitial item
     * reports the type error.
     */
    @Override
    protected AdLoader3.Result<AdapterBase> createAdapter(LineItem lineItem) {
        AdLoader3.Result<AdapterBase> result = new AdLoader3.Result<>();
        if (lineItem.getAdType() != AdType.Banner && lineItem.getAdType() != AdType.Native && lineItem.getAdType() != AdType.FeedList) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In MixView");
        } else if (ImpController.getInstance().isOverImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
        } else if (ImpController.getInstance().isInImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
        } else {
            AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
            boolean isBanner;
            // isBanner is assigned inside the condition so the branch below can skip a second
            // instanceof. Anything other than the three Custom types, including a null from the
            // factory, falls to the error branch.
            if ((isBanner = adapter instanceof CustomBanner) || adapter instanceof CustomNative || adapter instanceof CustomFeedList) {
                result.adapter = adapter;
                if (isBanner) {
                    CustomBanner banner = (CustomBanner) adapter;
                    banner.setNetworkConfigs(mNetworkConfigs);
                    banner.setAdConfig(mAdConfig);
                } else if (adapter instanceof CustomNative) {
                    CustomNative nativeAd = (CustomNative) adapter;
                    // All three layout overloads receive the current fields, null ones included.
                    nativeAd.setNativeAdLayout(nativeAdLayout);
                    nativeAd.setNativeAdLayout(layoutPolicy);
                    nativeAd.setNativeAdLayout(multiStyleLayout);
                    nativeAd.setNetworkConfigs(mNetworkConfigs);
                    nativeAd.setAdConfig(mAdConfig);
                } else {
                    CustomFeedList feed = (CustomFeedList) adapter;
                    // Only one feed is requested, matching getAdView, which uses just the first
                    // feed of the list.
                    feed.setCount(1);
                    feed.setNativeAdLayout(nativeAdLayout);
                    feed.setNativeAdLayout(layoutPolicy);
                    feed.setNativeAdLayout(multiStyleLayout);
                    feed.setNetworkConfigs(mNetworkConfigs);
                    feed.setAdConfig(mAdConfig);
                }
            } else {
                // The message tells a null adapter (factory failure) apart from an adapter of the
                // wrong kind.
                result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not For MixView" : " Create Adapter Failed"));
            }
        }

        return result;
    }

    /**
     * Stores all three layouts as given, so a null argument clears the stored one. Only the first
     * non-null argument, in parameter order, is logged. The values apply only to adapters created
     * afterwards.
     */
    public void setLayouts(NativeAdLayout nativeAdLayout, INativeAdLayoutPolicy layoutPolicy, MultiStyleNativeAdLayout multiStyleAdLayout) {
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, "set NativeAdLayout");
        } else if (layoutPolicy != null) {
            LogUtil.d(TAG, "set INativeAdLayoutPolicy");
        } else if (multiStyleAdLayout != null) {
            LogUtil.d(TAG, "set MultiStyleNativeAdLayout");
        }

        this.nativeAdLayout = nativeAdLayout;
        this.layoutPolicy = layoutPolicy;
        this.multiStyleLayout = multiStyleAdLayout;
    }

    /**
     * Uses the manager's own context and no layout override, so a native ad takes the
     * innerGetAdView(context) path.
     */
    public View getAdView() {
        return getAdView(mContext, null);
    }

    /**
     * Returns null when no adapter is ready, when the ready adapter is none of the three handled
     * kinds, or when a feed adapter has no usable first feed. The context only matters for native
     * adapters, and a null layout selects each adapter's default view.
     */
    public View getAdView(Context context, NativeAdLayout nativeAdLayout) {
        AdapterBase adapter = getReadyAdapter();
        if (adapter != null) {
            if (adapter instanceof BannerAdapter) {
                BannerAdapter bannerAdapter = (BannerAdapter) adapter;
                return bannerAdapter.innerGetAdView();
            } else if (adapter instanceof NativeAd3) {
                NativeAd3 nativeAdapter = (NativeAd3) adapter;
                if (context == null) {
                    if (nativeAdLayout == null) {
                        return nativeAdapter.innerGetAdView();
                    } else {
                        return nativeAdapter.innerGetAdView(nativeAdLayout);
                    }
                } else {
                    if (nativeAdLayout == null) {
                        return nativeAdapter.innerGetAdView(context);
                    } else {
                        return nativeAdapter.innerGetAdView(context, nativeAdLayout);
                    }
                }
            } else if (adapter instanceof FeedAdapter) {
                FeedAdapter feedAdapter = (FeedAdapter) adapter;
                // A null or empty list, or a null first element, falls through to the null return.
                List<Feed> feedList = feedAdapter.innerGetFeedList();
                if (feedList != null && !feedList.isEmpty()) {
                    Feed feed = feedList.get(0);
                    if (feed != null) {
                        if (nativeAdLayout != null) {
                            return feed.getView(nativeAdLayout);
                        } else {
                            return feed.getView();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Destroys the base loader state first, then the helper if one was ever created.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (unityHelper != null) {
            unityHelper.destroy();
        }
    }

    /**
     * mContext must be an Activity or this cast throws ClassCastException. The helper is built
     * once and reuses getContainer's FrameLayout as its view.
     */
    public UnityBannerHelper getUnityHelper() {
        if (unityHelper == null) {
            unityHelper = new UnityBannerHelper((Activity) mContext, getContainer());
        }
        return unityHelper;
    }

    /**
     * Package-private so the show runnables can fill it; created once and kept for the manager's
     * life.
     */
    FrameLayout getContainer() {
        if (container == null) {
            container = new FrameLayout(mContext);
        }
        return container;
    }
}
