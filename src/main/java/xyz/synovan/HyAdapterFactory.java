/*
 * Enables this network only when the HyAdX SDK classes load. It returns a new HyBannerAdapter,
 * HySplashAdapter or HyAdxRewardedVideoAdapter for the rewarded, interstitial and app-open
 * formats, and null for native.
 */
package xyz.synovan;

public final class HyAdapterFactory implements AdNetwork {

    public HyAdapterFactory() {
    }

    @Override
    public boolean isEnabled() {
        return HyHelper.isSdkPresent();
    }

    @Override
    public RewardedAd createRewardedAd() {
        return new HyBannerAdapter();
    }

    @Override
    public InterstitialAd2 createInterstitialAd(final String adType, final String adSource) {
        // adType and adSource are not used; every call returns a new splash adapter.
        return new HySplashAdapter();
    }

    @Override
    public AppOpenAd createAppOpenAd(final String adType, final String adSource) {
        return new HyAdxRewardedVideoAdapter();
    }

    @Override
    public NativeAd2 createNativeAd() {
        return null;
    }
}
