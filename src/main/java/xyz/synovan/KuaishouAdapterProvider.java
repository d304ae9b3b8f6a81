/*
 * Returns a new Kuaishou interstitial or rewarded video adapter per request, ignoring both
 * arguments, and null for native and rewarded slots; isEnabled depends on the Kuaishou SDK classes
 * loading.
 */
package xyz.synovan;

public final class KuaishouAdapterProvider implements AdNetwork {

    @Override
    public final boolean isEnabled() {
        return KuaishouHelper.isSdkPresent();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String adSource, String adUnitId) {
        return new KuaishouInterstitialAd();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String adSource, String adUnitId) {
        return new KuaishouRewardedVideoAd();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return null;
    }

}
