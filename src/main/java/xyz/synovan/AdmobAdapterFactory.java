/*
 * Builds the ad objects for this network, and every create method returns a new instance except
 * the app-open path, which can fall back to one shared object. isEnabled reports whether the
 * Mobile Ads SDK classes can be loaded.
 */
package xyz.synovan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdmobAdapterFactory implements AdNetwork {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    /**
     * Created lazily by createAppOpenAd on first need, then returned to every later caller that
     * reaches the fallback path.
     */
    private static RewardedAdAdapter rewardedInstance;

    @Override
    public final boolean isEnabled() {
        return AdmobHelper.isSdkAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new AdmobBannerAd();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String adUnitId, String clickAction) {
        return new AdmobInterstitialAd();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return new NativeAdAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String adUnitId, String outOfBounds) {
        // A null adUnitId does not match, so it takes the loader path. Any Throwable from building
        // the loader, including a missing-class error, is logged, and the shared fallback is used
        // instead.
        if (!StringConstants.FALLBACK_REWARDED_SOURCE.equalsIgnoreCase(adUnitId)) {
            try {
                return new RewardedAdLoader();
            } catch (Throwable e) {
                logger.debug("failed to create AdmobMediationRewardedVideoAd", e);
            }
        }

        // Shared fallback instance
        if (rewardedInstance == null) {
            rewardedInstance = new RewardedAdAdapter();
        }
        return rewardedInstance;
    }
}
