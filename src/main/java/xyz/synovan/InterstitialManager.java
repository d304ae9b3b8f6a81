/*
 * Interstitial loader that turns each line item into a CustomInterstitial adapter or an error.
 * createAdapter checks, in order, the line item's ad type, the impression cap, the impression
 * pace, then whether AdapterFactory2 produced an interstitial adapter. The returned Result carries
 * either the adapter or an error on every path, and a passing adapter receives the loader's
 * network configs and ad config.
 */
package xyz.synovan;

import android.content.Context;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.custom.CustomInterstitial;

public final class InterstitialManager extends BaseAdLoader<InterstitialAd3> {

    public InterstitialManager(Context context) {
        super(context);
        TAG = AdType.Interstitial.getName();
    }

    @Override
    protected final AdLoader3.Result createAdapter(LineItem lineItem) {
        AdLoader3.Result result = new AdLoader3.Result<>();
        if (lineItem.getAdType() == AdType.Interstitial) {
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
                if (adapter != null && adapter instanceof CustomInterstitial) {
                    result.adapter = adapter;

                    ((CustomInterstitial) adapter).setNetworkConfigs(mNetworkConfigs);
                    ((CustomInterstitial) adapter).setAdConfig(mAdConfig);
                } else {
                    // The appended text tells the two failures apart: a non-null adapter of the
                    // wrong class versus a null result from the factory.
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]"
                            + ((adapter != null) ? " Is Not Interstitial" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Interstitial");
        }
        return result;
    }

}
