/*
 * isEnabled reports whether the GDT SDK classes are present; each create method returns a new GDT
 * adapter instance and ignores any url and params arguments.
 */
package xyz.synovan;

public final class GdtAdapterFactory implements AdNetwork {

    @Override
    public final boolean isEnabled() {
        return GdtSdkHelper.isSdkAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new GdtBannerAdapter();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return new GdtNativeAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String url, String params) {
        return new RewardVideoAdapter();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String url, String params) {
        return new GdtInterstitialAdapter();
    }
}
