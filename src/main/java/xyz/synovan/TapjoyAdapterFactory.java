/*
 * Reports Tapjoy as enabled when its SDK class loads, and builds a new Tapjoy adapter for
 * interstitial and app-open requests, ignoring both arguments; native and rewarded requests get
 * null.
 */
package xyz.synovan;

public final class TapjoyAdapterFactory implements AdNetwork {
  @Override public final boolean isEnabled() {
    return TapjoyHelper.isAvailable();
  }

  @Override public final InterstitialAd2 createInterstitialAd(String subType, String format) {
    return new TapjoyInterstitialAdapter();
  }

  @Override public final NativeAd2 createNativeAd() {
    return null;
  }

  @Override public final RewardedAd createRewardedAd() {
    return null;
  }

  @Override public final AppOpenAd createAppOpenAd(String adType, String format) {
    return new TapjoyRewardedAdapter();
  }
}
