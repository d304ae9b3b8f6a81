/*
 * Enabled only when the Mintegral SDK is present; hands out MintegralInterstitialAd for
 * interstitial requests and MintegralRewardedVideoAd for app-open requests whatever the placement
 * and type, and returns null for native and rewarded requests.
 */
package xyz.synovan;

public final class MediationAdapterFactory implements AdNetwork {

    @Override
    public final boolean isEnabled() {
        return MintegralHelper.isSdkPresent();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String placement, String adType) {
        return new MintegralInterstitialAd();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public final AppOpenAd createAppOpenAd(String placement, String adType) {
        return new MintegralRewardedVideoAd();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return null;
    }
}
