/*
 * Tracks every SDK ad loader it builds and which loaded adapters have already been handed out.
 * createAd reuses an idle loader that is not ready or still holds adapters nobody took, and
 * otherwise builds and registers a new SDK ad object for the requested type. pollLoadedAd later
 * picks the best untaken adapter across all registered loaders. Both synchronized methods share
 * the ads and loadedAds lists. getAdView and inflateContainer are stateless helpers that turn an
 * adapter into its view and produce the row container for a list item.
 */
package xyz.synovan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.ad.BannerAdView;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.nativead.NativeAd;
import com.taurusx.ads.core.api.stream.AdapterAdParams;
import com.taurusx.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdFactory2 {

    /**
     * Every loader created by createAd; this is the pool searched both for reuse and for loaded
     * adapters.
     */
    private List<AdLoader2> ads = new ArrayList<>();
    /**
     * Adapters already returned by pollLoadedAd, so an adapter in this list is never returned
     * again.
     */
    List<AdapterBase> loadedAds = new ArrayList<>();

    AdFactory2() {
    }

    /**
     * Returns a reusable idle loader if one qualifies, else a newly configured one; returns null
     * for an ad type the switch does not handle, and AdLoader4 then clears its loading flag.
     */
    final synchronized AdLoader2 createAd(Context context, AdapterAdParams adParams) {
        AdLoader2 adLoader2 = null;
        for (AdLoader2 a : ads) {
            // A loader that is still loading is never reused; the first idle one that either has
            // nothing ready or holds an adapter not yet in loadedAds is taken.
            if (!a.isLoading()) {
                if (!a.isReady()) {
                    LogUtil.d(AdapterAdParams.TAG, "reuse old Ad");
                    adLoader2 = a;
                    break;
                } else {
                    if (!loadedAds.containsAll(a.getRaList())) {
                        LogUtil.d(AdapterAdParams.TAG, "reuse old Ad");
                        adLoader2 = a;
                        break;
                    }
                }
            }
        }

        if (adLoader2 != null) {
            return adLoader2;
        }

        LogUtil.d(AdapterAdParams.TAG, "create new Ad to load");

        // For the native-style types the layout source is chosen in order: a fixed layout, then a
        // layout policy, then a multi-style layout, and none is set when all three are null.
        switch (adParams.getAdType()) {
        case Banner: {
            BannerAdView al = new BannerAdView(context);
            adLoader2 = al;
            al.setAdSize(adParams.getBannerAdSize());
            al.setInAdapter(true);
            break;
        }
        case Native: {
            NativeAd al = new NativeAd(context);
            adLoader2 = al;
            if (adParams.getNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayout());
            } else if (adParams.getNativeAdLayoutPolicy() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayoutPolicy());
            } else if (adParams.getMultiStyleNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getMultiStyleNativeAdLayout());
            }
            al.setExpressAdSize(adParams.getExpressAdSizeOrDefault());
            break;
        }
        case FeedList: {
            FeedList al = new FeedList(context);
            adLoader2 = al;
            if (adParams.getNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayout());
            } else if (adParams.getNativeAdLayoutPolicy() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayoutPolicy());
            } else if (adParams.getMultiStyleNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getMultiStyleNativeAdLayout());
            }
            al.setExpressAdSize(adParams.getExpressAdSizeOrDefault());
            break;
        }
        case MixView: {
            MixViewAd al = new MixViewAd(context);
            adLoader2 = al;
            if (adParams.getNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayout());
            } else if (adParams.getNativeAdLayoutPolicy() != null) {
                al.setNativeAdLayout(adParams.getNativeAdLayoutPolicy());
            } else if (adParams.getMultiStyleNativeAdLayout() != null) {
                al.setNativeAdLayout(adParams.getMultiStyleNativeAdLayout());
            }
            // MixView is the only type given both a banner size and an express size.
            al.setBannerAdSize(adParams.getBannerAdSize());
            al.setExpressAdSize(adParams.getExpressAdSizeOrDefault());
            break;
        }
        default:
            break;
        }

        // Shared settings apply only to a newly built loader; a reused loader keeps the parameters
        // it was created with.
        if (adLoader2 != null) {
            adLoader2.setAdUnitId(adParams.getAdUnitId());
            adLoader2.setNetworkConfigs(adParams.getNetworkConfigs());
            adLoader2.setMuted(adParams.isMuted());
            adLoader2.setLineItemFilter(adParams.getLineItemFilter());
            ads.add(adLoader2);
        }
        return adLoader2;
    }

    /**
     * Gathers every adapter from every loader's list that is not yet in loadedAds, sorts them by
     * their natural ordering, returns the first and records it in loadedAds; returns null when
     * nothing is left.
     */
    public synchronized AdapterBase pollLoadedAd() {

        List<AdapterBase> sortedLoadedAds = new ArrayList<>();

        // Get loaded ad.
        for (AdLoader2 interstitialAdFactory : ads) {
            List<AdapterBase> currentAds = interstitialAdFactory.getRaList();
            if (currentAds == null || currentAds.isEmpty()) {
                continue;
            }

            for (AdapterBase current : currentAds) {
                if (loadedAds.contains(current)) {
                    continue;
                }

                sortedLoadedAds.add(current);
            }
        }

        AdapterBase picked = null;
        if (!sortedLoadedAds.isEmpty()) {
            // Sort loaded ads.
            Collections.sort(sortedLoadedAds);
            // The adapter that AdapterBase's compareTo orders first is the one handed out.
            picked = sortedLoadedAds.get(0);
            loadedAds.add(picked);
            LogUtil.d(AdapterAdParams.TAG, "Ad Loaded: " + ((LineItem) picked.getLineItem()).toDebugString());
        }

        return picked;
    }

    /**
     * Banner and native adapters supply their own view, a feed adapter supplies the view of the
     * first feed in its list, and any other adapter yields null.
     */
    public static View getAdView(AdapterBase adapter) {
        if (adapter instanceof BannerAdapter) {
            return ((BannerAdapter) adapter).innerGetAdView();
        } else if (adapter instanceof NativeAd3) {
            return ((NativeAd3) adapter).innerGetAdView();
        } else if (adapter instanceof FeedAdapter) {
            List<Feed> feeds = ((FeedAdapter) adapter).innerGetFeedList();
            return feeds.get(0).getView();
        }

        return null;
    }

    /**
     * Inflates the client's item layout when its id is set; any Exception or Error on the way,
     * including a failed cast to ViewGroup, is printed and the built-in layout is used instead.
     */
    public static ViewGroup inflateContainer(Context context, ViewGroup parent, AdapterAdParams adParams) {
        try {
            int layoutId = adParams.getViewHolderItemLayoutId();
            // Zero means no client layout, since 0 is never a valid Android resource id.
            if (layoutId != 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                ViewGroup container = (ViewGroup) inflater.inflate(layoutId, parent, false);
                if (container != null) {
                    return container;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = (ViewGroup) inflater.inflate(AdResourceIds.LayoutIds.defaultViewHolderItem, parent, false);
        // The tag marks the container as the built-in default so code reading it can tell it apart
        // from a client layout.
        container.setTag(AdapterAdParams.DEFAULT_VIEWHOLDER_ITEM_TAG);
        return container;
    }
}
