package xyz.synovan;

/**
 * The network registered under encodedString008. The program has no adapters for it, so it is
 * never enabled and the registry leaves it out.
 */
public final class ExtraAdapterFactory implements AdNetwork {
    @Override
    public InterstitialAd2 createInterstitialAd(String value, String adUnitId) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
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
    public AppOpenAd createAppOpenAd(String value, String adUnitId) {
        return null;
    }
}
