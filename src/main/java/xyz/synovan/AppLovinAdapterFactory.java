/*
 * Reports AppLovin as enabled when its SDK class loads, and returns a new adapter on each call:
 * the banner adapter from createRewardedAd, the interstitial adapter from createInterstitialAd and
 * the rewarded adapter from createAppOpenAd. No native ad is created, and slot and template ids
 * are ignored.
 */
package xyz.synovan;

public final class AppLovinAdapterFactory implements AdNetwork {
    @Override
    public final boolean isEnabled() {
        return AppLovinAvailability.isAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new AppLovinBannerAdapter();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String slotId, String templateId) {
        return new AppLovinInterstitialAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String slotId, String templateId) {
        return new AppLovinRewardedAdapter();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }
}
