/*
 * Hands out IronSource adapters to the mediation layer. The demand-only source gets a per-id
 * adapter from that adapter's own registry, and every other source shares one lazily created
 * static adapter. Native and rewarded slots return null, and isEnabled depends on whether the
 * IronSource SDK classes load.
 */
package xyz.synovan;

public final class IronSourceAdapterProvider implements AdNetwork {
    /**
     * Created on first request and then reused for every non-demand-only request, whatever
     * adUnitId is passed.
     */
    private static IronSourceInterstitialAdapter interstitialAdapter;
    private static IronSourceRewardedVideoAdapter rewardedAdapter;

    @Override
    public final boolean isEnabled() {
        return IronSourceHelper.isSdkPresent();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String adSource, String adUnitId) {
        if (StringConstants.DEMAND_ONLY_SOURCE.equals(adSource)) {
            return IronSourceDemandOnlyInterstitialAdapter.getInstance(adUnitId);
        } else {
            if (interstitialAdapter == null) {
                interstitialAdapter = new IronSourceInterstitialAdapter();
            }
            return interstitialAdapter;
        }
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return null;
    }

    @Override
    public final AppOpenAd createAppOpenAd(String adSource, String adUnitId) {
        if (StringConstants.DEMAND_ONLY_SOURCE.equals(adSource)) {
            return IronSourceDemandOnlyRewardedVideoAdapter.getInstance(adUnitId);
        } else {
            if (rewardedAdapter == null) {
                rewardedAdapter = new IronSourceRewardedVideoAdapter();
            }
            return rewardedAdapter;
        }
    }

}
