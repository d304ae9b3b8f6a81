/*
 * Enabled when BytedanceSdkHelper.isAvailable() is true. Each call returns a new object: a
 * BytedanceBannerAd from createRewardedAd, a BytedanceInterstitialAd from createInterstitialAd and
 * a BytedanceRewardedVideoAd from createAppOpenAd. No native ad is created, and slot and template
 * ids are unused.
 */
package xyz.synovan;

public final class ThirdPartyAdapterFactory implements AdNetwork {
    @Override
    public final boolean isEnabled() {
        return BytedanceSdkHelper.isAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new BytedanceBannerAd();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String slotId, String templateId) {
        return new BytedanceInterstitialAd();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String slotId, String templateId) {
        return new BytedanceRewardedVideoAd();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }
}
