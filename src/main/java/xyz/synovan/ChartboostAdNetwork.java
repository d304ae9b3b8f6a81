/*
 * Exposes Chartboost to the mediation layer only when its SDK is present, returning per-placement
 * adapters for interstitial and app-open requests (the latter served by the rewarded adapter) and
 * null for native and rewarded.
 */
package xyz.synovan;

public final class ChartboostAdNetwork implements AdNetwork {

    @Override
    public boolean isEnabled() {
        return ChartboostHelper.isAvailable();
    }

    @Override
    public InterstitialAd2 createInterstitialAd(String paramNamespace, String paramPlacement) {
        return ChartboostInterstitialAdapter.getInstance(paramPlacement);
    }

    @Override
    public NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public RewardedAd createRewardedAd() {
        return null;
    }

    @Override
    public AppOpenAd createAppOpenAd(String paramNamespace, String paramPlacement) {
        return ChartboostRewardedAdapter.getInstance(paramPlacement);
    }

}
