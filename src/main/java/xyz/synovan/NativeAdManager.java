/*
 * Loads native ads only and hands out their views. createAdapter rejects non-native line items,
 * capped or paced items, and factory results that are not CustomNative; otherwise it passes the
 * public layout fields and configs to the new adapter. Both getAdView overloads fall back to
 * mContext for a null context and remember the last ready adapter. A later call made when nothing
 * new is ready then still returns a view from that adapter.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.custom.CustomNative;

public final class NativeAdManager extends BaseAdLoader<NativeAd3> {
    public NativeAdLayout nativeAdLayout;
    public MultiStyleNativeAdLayout multiStyleLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    /**
     * Last adapter returned by getReadyAdapter in either getAdView overload; stays null until one
     * call finds a ready adapter.
     */
    private NativeAd3 cachedAdapter;

    public NativeAdManager(Context mContext) {
        super(mContext);
        this.TAG = AdType.Native.getName();
    }

    /**
     * The type mismatch is checked first, then cap, then pace. The layout fields must be set
     * before loading because they are copied into the adapter here.
     */
    @Override
    protected AdLoader3.Result<NativeAd3> createAdapter(LineItem lineItem) {
        AdLoader3.Result<NativeAd3> result = new AdLoader3.Result<>();
        if (lineItem.getAdType() == AdType.Native) {
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
                if (adapter instanceof CustomNative) {
                    result.adapter = (NativeAd3) adapter;
                    CustomNative nativeAd = (CustomNative) adapter;
                    nativeAd.setNativeAdLayout(nativeAdLayout);
                    nativeAd.setNativeAdLayout(layoutPolicy);
                    nativeAd.setNativeAdLayout(multiStyleLayout);
                    nativeAd.setNetworkConfigs(mNetworkConfigs);
                    nativeAd.setAdConfig(mAdConfig);
                } else {
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not Native" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Native");
        }
        return result;
    }

    public View getAdView(Context context) {
        if (context == null) {
            context = this.mContext;
        }

        NativeAd3 mReadyAdapter = getReadyAdapter();
        if (mReadyAdapter != null) {
            // Cached before building the view, so the next call can reuse this adapter if no newer
            // one is ready.
            cachedAdapter = mReadyAdapter;
            return mReadyAdapter.innerGetAdView(context);
        } else if (cachedAdapter != null) {
            return cachedAdapter.innerGetAdView(context);
        } else {
            return null;
        }
    }

    /**
     * Same fallback order as getAdView(Context), but passes nativeLayout through, which may be
     * null.
     */
    public View getAdView(Context context, NativeAdLayout nativeLayout) {
        if (context == null) {
            context = this.mContext;
        }

        NativeAd3 mReadyAdapter = getReadyAdapter();
        if (mReadyAdapter != null) {
            cachedAdapter = mReadyAdapter;
            return mReadyAdapter.innerGetAdView(context, nativeLayout);
        } else if (cachedAdapter != null) {
            return cachedAdapter.innerGetAdView(context, nativeLayout);
        } else {
            return null;
        }
    }
}
