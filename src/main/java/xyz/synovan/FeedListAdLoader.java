/*
 * Loads feed-list ads. The mediator asks createAdapter for an adapter for each line item, and this
 * loader rejects items of another ad type, items over their impression cap or inside their pacing
 * window, and adapters that are not CustomFeedList. Accepted adapters are configured from the
 * public fields and the loader's network and ad configs, so those fields must be set before the
 * adapters are created.
 */
package xyz.synovan;

import android.content.Context;

import com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.custom.CustomFeedList;

public final class FeedListAdLoader extends BaseAdLoader<FeedAdapter> {
    /**
     * Read at adapter creation time and passed to each adapter through setCount.
     */
    public int count;
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleAdLayout;

    public FeedListAdLoader(Context context) {
        super(context);
        // Replaces the base tag, so setAdUnitId builds the log tag from the feed-list type name.
        this.TAG = AdType.FeedList.getName();
    }

    @Override
    protected final AdLoader3.Result createAdapter(LineItem lineItem) {
        AdLoader3.Result result = new AdLoader3.Result<>();
        if (lineItem.getAdType() == AdType.FeedList) {
            // The cap is checked before pacing; either one produces an error with the line item's
            // setting appended, and no adapter is created.
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(this.mContext, lineItem);
                if (adapter instanceof CustomFeedList) {
                    result.adapter = adapter;
                    CustomFeedList customFeedList = (CustomFeedList) adapter;
                    customFeedList.setCount(this.count);
                    customFeedList.setNativeAdLayout(this.nativeAdLayout);
                    // Each of these three calls goes to the overload for its own layout type, and
                    // a field that is null is still passed on.
                    customFeedList.setNativeAdLayout(this.layoutPolicy);
                    customFeedList.setNativeAdLayout(this.multiStyleAdLayout);
                    customFeedList.setNetworkConfigs(this.mNetworkConfigs);
                    customFeedList.setAdConfig(this.mAdConfig);
                } else {
                    // The message tells a created adapter of the wrong type apart from a factory
                    // that returned null.
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not FeedList" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In FeedList");
        }
        return result;
    }

}
