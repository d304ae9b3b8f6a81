/*
 * Makes a new adapter for each ad kind on every call and reports itself enabled only when
 * AudienceNetworkChecker can find the Audience Network class. The appId and instanceId arguments
 * are not used.
 */
package xyz.synovan;

public final class DefaultAdapterProvider implements AdNetwork {

    @Override
    public final boolean isEnabled() {
        return AudienceNetworkChecker.isAudienceNetworkAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new FacebookBannerAdapter();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(final String appId, final String instanceId) {
        return new FacebookInterstitialAdapter();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return new FacebookNativeAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(final String appId, final String instanceId) {
        return new FbRewardedVideoAdapter();
    }

}
