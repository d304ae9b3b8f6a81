/*
 * Loads rewarded-video ads. createAdapter accepts only line items typed RewardedVideo that pass
 * the impression cap and pacing checks, and builds their adapter through AdapterFactory2. It keeps
 * the adapter only if it is a CustomRewardedVideo, which then receives the network and ad configs.
 * Every other case returns a Result holding just an error.
 */
package xyz.synovan;

import android.content.Context;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.custom.CustomRewardedVideo;

public final class RewardedVideoAdManager extends BaseAdLoader<BaseRewardedVideoAd> {
    public RewardedVideoAdManager(Context mContext) {
        super(mContext);
        this.TAG = AdType.RewardedVideo.getName();
    }

    /**
     * Typed entry point that forwards to the generic setAdListener.
     */
    public void setRewardedVideoListener(RewardedVideoAdListener adListener) {
        super.setAdListener(adListener);
    }

    @Override
    protected AdLoader3.Result<BaseRewardedVideoAd> createAdapter(LineItem lineItem) {
        AdLoader3.Result<BaseRewardedVideoAd> result = new AdLoader3.Result<>();
        if (lineItem.getAdType() == AdType.RewardedVideo) {
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
                if (adapter instanceof CustomRewardedVideo) {
                    result.adapter = (BaseRewardedVideoAd) adapter;
                    CustomRewardedVideo rewardedVideo = (CustomRewardedVideo) adapter;
                    rewardedVideo.setNetworkConfigs(mNetworkConfigs);
                    rewardedVideo.setAdConfig(mAdConfig);
                } else {
                    // A null adapter means the factory failed; a non-null one is of the wrong
                    // kind.
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not RewardedVideo" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In RewardedVideo");
        }
        return result;
    }
}
