/*
 * Factory for ad objects: rewarded requests get an MRAID banner adapter, interstitial requests an
 * MRAID interstitial adapter, and app-open and native requests get null. Placement arguments are
 * ignored and the network always reports itself enabled.
 */
package xyz.synovan;

public final class AdNetworkFactory implements AdNetwork {

    @Override
    public RewardedAd createRewardedAd() {
        return new MraidBannerAdapter();
    }

    @Override
    public AppOpenAd createAppOpenAd(String mediation, String placementId) {
        return null;
    }

    @Override
    public InterstitialAd2 createInterstitialAd(String mediation, String placementId) {
        return new MraidInterstitialAdapter();
    }

    @Override
    public NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
