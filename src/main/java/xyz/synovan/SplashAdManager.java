/*
 * Loads splash ads into a caller-supplied container. createAdapter accepts only Splash line items
 * that pass the cap and pacing checks and whose adapter is a CustomSplash, passing it the
 * container and configs. onAdLoaded then moves the ready adapter's view into that container. The
 * public container field must be set before loading, since both steps read it.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ViewUtil;
import com.taurusx.ads.core.custom.CustomSplash;

public final class SplashAdManager extends BaseAdLoader<BaseSplashAd> {
    public ViewGroup container;

    public SplashAdManager(Context mContext) {
        super(mContext);
        this.TAG = AdType.Splash.getName();
    }

    @Override
    protected AdLoader3.Result<BaseSplashAd> createAdapter(LineItem lineItem) {
        AdLoader3.Result<BaseSplashAd> result = new AdLoader3.Result<>();
        if (lineItem.getAdType() == AdType.Splash) {
            if (ImpController.getInstance().isOverImpCap(lineItem)) {
                result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInImpPace(lineItem)) {
                result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                AdapterBase adapter = AdapterFactory2.createAdapter(mContext, lineItem);
                if (adapter instanceof CustomSplash) {
                    result.adapter = (BaseSplashAd) adapter;
                    CustomSplash splash = (CustomSplash) adapter;
                    splash.setContainer(container);
                    splash.setNetworkConfigs(mNetworkConfigs);
                    splash.setAdConfig(mAdConfig);
                } else {
                    result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.className + "]" + (adapter != null ? " Is Not Splash" : " Create Adapter Failed"));
                }
            }
        } else {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Splash");
        }
        return result;
    }

    /**
     * Runs after a load and reads the ready adapter; a missing adapter or view only logs.
     */
    @Override
    protected void onAdLoaded() {
        BaseSplashAd readyAdapter = getReadyAdapter();
        if (readyAdapter != null) {
            View splashView = readyAdapter.innerGetAdView();
            // An adapter may return the container itself as its view; adding a view to itself is
            // skipped.
            if (splashView != null && splashView != container) {
                LogUtil.d(TAG, "Add Splash View");
                // Detached first because addView throws IllegalStateException for a view that
                // already has a parent.
                ViewUtil.removeFromParent(splashView);
                // Clears previous content so only the new splash view remains.
                container.removeAllViews();
                container.addView(splashView);
            } else {
                LogUtil.d(TAG, "View is Null or View is Container");
            }
        } else {
            LogUtil.d(TAG, "Adapter is Null");
        }
    }
}
