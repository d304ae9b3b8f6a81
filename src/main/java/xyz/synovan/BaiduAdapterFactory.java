/*
 * Reports Baidu as enabled when BaiduSdkHelper can load its AdView class. Each call returns a new
 * adapter: a banner from createRewardedAd, an interstitial from createInterstitialAd and a
 * rewarded adapter from createAppOpenAd. No native ad is created, and slot and template ids are
 * unused.
 */
package xyz.synovan;

public final class BaiduAdapterFactory implements AdNetwork {
    @Override
    public final boolean isEnabled() {
        return BaiduSdkHelper.isAvailable();
    }

    @Override
    public final RewardedAd createRewardedAd() {
        return new BaiduBannerAdapter();
    }

    @Override
    public final InterstitialAd2 createInterstitialAd(String slotId, String templateId) {
        return new BaiduInterstitialAdapter();
    }

    @Override
    public final AppOpenAd createAppOpenAd(String slotId, String templateId) {
        return new BaiduRewardedAdapter();
    }

    @Override
    public final NativeAd2 createNativeAd() {
        return null;
    }
}
