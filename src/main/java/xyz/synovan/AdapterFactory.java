/*
 * Ad network entry that reports itself enabled only when the AdColony classes load. It yields
 * interstitial and app-open objects, and null for the rewarded and native formats.
 */
package xyz.synovan;

public final class AdapterFactory implements AdNetwork {
    @Override
    public final boolean isEnabled() {
        return AdColonyHelper.isAdColonyAvailable();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String placement, String adUnitId) {
        return new AdColonyInterstitialAdapter();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return null;
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public final AppOpenAd createAppOpenAd(String placement, String adUnitId) {
        // Only adUnitId is passed on, to getInstance; placement is not used.
        return AdColonyRewardedAdapter.getInstance(adUnitId);
    }
}
