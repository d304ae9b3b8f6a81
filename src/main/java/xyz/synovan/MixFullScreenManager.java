/*
 * Loader for the mix full-screen format, which accepts Banner, Native, FeedList and Interstitial
 * line items and shows whichever adapter is ready. createAdapter applies the same type, impression
 * cap, pace and adapter-class checks as InterstitialManager and configures the adapter by its
 * class, handing native and feed adapters the public layout fields. showReadyAdapter runs on the
 * UI thread: interstitials show themselves, while native, feed and banner views are placed in
 * MixFullAdActivity with a close listener. That listener calls the base onAdClosed directly,
 * because the override below drops closes for Banner, Native and FeedList line items.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ViewUtil;
import com.taurusx.ads.core.custom.CustomBanner;
import com.taurusx.ads.core.custom.CustomFeedList;
import com.taurusx.ads.core.custom.CustomInterstitial;
import com.taurusx.ads.core.custom.CustomNative;

import java.util.List;

public final class MixFullScreenManager extends BaseAdLoader<AdapterBase> {
    /**
     * Passed to MixFullAdActivity for every native, feed and banner display.
     */
    public boolean closeButtonEnabled;
    /**
     * The layout fields are handed to adapters when createAdapter runs, so reassigning them later
     * does not reach adapters already created.
     */
    public NativeAdLayout nativeAdLayout;
    public MultiStyleNativeAdLayout multiStyleAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;

    public MixFullScreenManager(Context context) {
        super(context);
        TAG = AdType.MixFullScreen.getName();
    }

    @Override
    protected final AdLoader3.Result<AdapterBase> createAdapter(LineItem lineItem) {
        AdLoader3.Result<AdapterBase> result = new AdLoader3.Result<>();
        // Interstitial is accepted alongside the three view formats; any other ad type ends in the
        // INVALID_REQUEST branch with its type name.
        if (lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native || lineItem.getAdType() == AdType.FeedList || lineItem.getAdType() == AdType.Interstitial) {
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
                // Any of the four adapter classes is accepted, whichever of the four allowed ad
                // types the line item declared.
                if (adapter != null && (adapter instanceof CustomBanner || adapter instanceof CustomNative|| adapter instanceof CustomInterstitial|| adapter instanceof CustomFeedList)) {
                    result.adapter = adapter;
                    // The first matching class decides the setup; feed list adapters are limited
                    // to one feed, matching the single feed showReadyAdapter displays.
                    if (adapter instanceof CustomBanner) {
                        ((CustomBanner) adapter).setNetworkConfigs(mNetworkConfigs);
                        ((CustomBanner) adapter).setAdConfig(mAdConfig);
                    } else if (adapter instanceof CustomNative) {
                        ((CustomNative) adapter).setNativeAdLayout(nativeAdLayout);
                        ((CustomNative) adapter).setNativeAdLayout(layoutPolicy);
                        ((CustomNative) adapter).setNativeAdLayout(multiStyleAdLayout);
                        ((CustomNative) adapter).setNetworkConfigs(mNetworkConfigs);
                        ((CustomNative) adapter).setAdConfig(mAdConfig);
                    }else if (adapter instanceof CustomInterstitial) {
                        ((CustomInterstitial) adapter).setNetworkConfigs(mNetworkConfigs);
                        ((CustomInterstitial) adapter).setAdConfig(mAdConfig);
                    }else {
                        ((CustomFeedList) adapter).setCount(1);

                        ((CustomFeedList) adapter).setNativeAdLayout(nativeAdLayout);
                        ((CustomFeedList) adapter).setNativeAdLayout(layoutPolicy);
                        ((CustomFeedList) adapter).setNativeAdLayout(multiStyleAdLayout);
                        ((CustomFeedList) adapter).setNetworkConfigs(mNetworkConfigs);
                        ((CustomFeedList) adapter).setAdConfig(mAdConfig);
                    }
                } else {
                    // As in the interstitial loader, the text separates a wrong adapter class from
                    // a null result from the factory.
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]"
                            + ((adapter != null) ? " Is Not For MixFullScreen" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In MixFullScreen");
        }
        return result;
    }


    /**
     * 展示广告
     */
    public void showReadyAdapter(Activity context, NativeAdLayout nativeAdLayout) {
        // Parameters are copied to finals for the Runnable; the ready adapter is fetched on the UI
        // thread when it runs, not at call time.
        final Activity activity = context;
        final NativeAdLayout layout = nativeAdLayout;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterBase adapter = getReadyAdapter();
                // Nothing is shown when no adapter is ready.
                if (adapter != null) {
                    if (adapter instanceof InterstitialAd3) {
                        // A null activity falls back to the adapter's own show overload.
                        if (activity != null) {
                            ((InterstitialAd3) adapter).innerShow(activity);
                        } else {
                            ((InterstitialAd3) adapter).innerShow();
                        }
                    } else if (adapter instanceof NativeAd3 || adapter instanceof FeedAdapter) {
                        View view = null;
                        if (adapter instanceof NativeAd3) {
                            // Four overloads cover the combinations of a present or null activity
                            // and layout.
                            if (activity != null) {
                                if (layout != null) {
                                    view = ((NativeAd3) adapter).innerGetAdView(activity, layout);
                                } else {
                                    view = ((NativeAd3) adapter).innerGetAdView(activity);
                                }
                            } else {
                                if (layout != null) {
                                    view = ((NativeAd3) adapter).innerGetAdView(layout);
                                } else {
                                    view = ((NativeAd3) adapter).innerGetAdView();
                                }
                            }
                        } else {
                            // Only the first feed is shown; view stays null if the list is null or
                            // empty or its first entry is null.
                            List<Feed> feedList = ((FeedAdapter) adapter).innerGetFeedList();
                            if (feedList != null && !feedList.isEmpty()) {
                                Feed feed = feedList.get(0);
                                if (feed != null) {
                                    if (layout != null) {
                                        view = feed.getView(layout);
                                    } else {
                                        view = feed.getView();
                                    }
                                }
                            }
                        }

                        // The view is detached from any earlier parent before MixFullAdActivity
                        // hosts it.
                        ViewUtil.removeFromParent(view);
                        final ILineItem lineItem = adapter.getLineItem();
                        // The loader's own context, not the activity argument, starts the
                        // full-screen display.
                        MixFullAdActivity.showNative(mContext, view, lineItem, closeButtonEnabled, new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, "onAdClosed, LineItem: " + ((LineItem) lineItem).description);
                                // Calls BaseAdLoader.onAdClosed directly, since this class's
                                // override returns early for Native and FeedList line items.
                                MixFullScreenManager.super.onAdClosed((((LineItem) lineItem).id));
                            }
                        });
                    } else if (adapter instanceof BannerAdapter) {
                        // Banner views always use the no-argument view getter; layouts apply only
                        // to native and feed adapters.
                        final View view = ((BannerAdapter) adapter).innerGetAdView();
                        ViewUtil.removeFromParent(view);
                        final ILineItem lineItem = adapter.getLineItem();
                        MixFullAdActivity.showBanner(mContext, view, adapter.getLineItem(), closeButtonEnabled, new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, "onAdClosed, LineItem: " + ((LineItem) lineItem).description);
                                // Same bypass as for native views, needed because the override
                                // also ignores Banner line items.
                                MixFullScreenManager.super.onAdClosed((((LineItem) lineItem).id));
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void onAdClosed(String lineItemId) {
        LineItem lineItem = mMediator.findLineItem(lineItemId);
        // Interstitial line items and ids that findLineItem cannot resolve fall through to the
        // base handling; Banner, Native and FeedList closes are handled by the MixFullAdActivity
        // listeners above, which bypass this override.
        if (lineItem != null && (lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native|| lineItem.getAdType() == AdType.FeedList)) {
            return;
        }
        super.onAdClosed(lineItemId);
    }
}
