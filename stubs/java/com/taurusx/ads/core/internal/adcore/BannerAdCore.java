// Stand-in for the TaurusX ad SDK's banner loader (com.taurusx.ads.core.internal.adcore.BannerAdCore),
// the banner's format manager on the project's BaseAdLoader: it builds banner line-item adapters and,
// once one is loaded, puts its view into the banner's container.
package com.taurusx.ads.core.internal.adcore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.utils.ViewUtil;
import com.taurusx.ads.core.custom.CustomBanner;

import xyz.synovan.AdLoader3;
import xyz.synovan.AdapterBase;
import xyz.synovan.AdapterFactory2;
import xyz.synovan.BannerAdapter;
import xyz.synovan.BaseAdLoader;
import xyz.synovan.ImpController;
import xyz.synovan.LineItem;

public class BannerAdCore extends BaseAdLoader<BannerAdapter> {
    private final ViewGroup container;
    /** Set for a banner in a list adapter, which places the loaded view itself. */
    public boolean inAdapter;

    public BannerAdCore(Context context, ViewGroup container) {
        super(context);
        TAG = AdType.Banner.getName();
        this.container = container;
    }

    @Override
    protected AdLoader3.Result createAdapter(LineItem lineItem) {
        AdLoader3.Result<BannerAdapter> result = new AdLoader3.Result<>();
        if (lineItem.getAdType() != AdType.Banner) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Banner");
        } else if (ImpController.getInstance().isOverImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
        } else if (ImpController.getInstance().isInImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
        } else {
            AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
            if (adapter instanceof CustomBanner) {
                result.adapter = (BannerAdapter) adapter;
                ((CustomBanner) adapter).setNetworkConfigs(mNetworkConfigs);
                ((CustomBanner) adapter).setAdConfig(mAdConfig);
            } else {
                result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not Banner" : " Create Adapter Failed"));
            }
        }
        return result;
    }

    /** The loaded banner's view replaces the one in the container, unless in a list adapter. */
    @Override
    protected void onAdLoaded() {
        if (inAdapter) {
            return;
        }
        BannerAdapter adapter = getReadyAdapter();
        View view = adapter != null ? adapter.innerGetAdView() : null;
        if (view != null) {
            ViewUtil.removeFromParent(view);
            container.removeAllViews();
            container.addView(view);
        }
    }
}
