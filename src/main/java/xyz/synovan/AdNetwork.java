/*
 * Factory for one ad network's ad formats. AdSourceRegistry keeps a network only if it reports
 * itself enabled, and AdLoader picks the create method from each item's type.
 */
package xyz.synovan;

public interface AdNetwork {
    InterstitialAd2 createInterstitialAd(String value, String adUnitId);

    boolean isEnabled();

    NativeAd2 createNativeAd();

    RewardedAd createRewardedAd();

    AppOpenAd createAppOpenAd(String value, String adUnitId);
}
