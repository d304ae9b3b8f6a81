/*
 * Creates MoPub-backed adapters for each ad kind and reports itself enabled only when
 * MoPubAvailability can load the MoPub classes.
 */
package xyz.synovan;

public final class MoPubAdapterFactory implements AdNetwork {

    @Override
    public final boolean isEnabled() {
        return MoPubAvailability.isAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new MoPubBannerAdapter();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String impId, String payload) {
        return new MoPubInterstitialAdapter();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return new MoPubNativeAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String impId, String payload) {
        // The payload goes to RewardedVideoAdapter.getInstance instead of building a new adapter;
        // impId is unused here, as in createInterstitialAd.
        return RewardedVideoAdapter.getInstance(payload);
    }
}
