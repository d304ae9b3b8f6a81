/*
 * Reports TaurusX as enabled when its SDK class loads, and chooses adapters: the placement subtype
 * gets shared per-format placement adapters for interstitial and app-open, other subtypes a new
 * adapter each; rewarded requests get a new TaurusxBannerAdapter, native requests null.
 */
package xyz.synovan;

public final class TaurusxAdapterFactory implements AdNetwork {
  @Override public final boolean isEnabled() {
    return TaurusxHelper.isAvailable();
  }

  @Override public final InterstitialAd2 createInterstitialAd(String subType, String format) {
    if (StringConstants.SUBTYPE_PLACEMENT.equals(subType)) {
      return TaurusxPlacementAdapter.getInstance(format);
    } else {
      return new TaurusxInterstitialAdapter();
    }
  }

  @Override public final RewardedAd createRewardedAd() {
    return new TaurusxBannerAdapter();
  }

  @Override public final AppOpenAd createAppOpenAd(String adType, String format) {
    if (StringConstants.SUBTYPE_PLACEMENT.equals(adType)) {
      return TaurusxRewardedPlacementAdapter.getInstance(format);
    } else {
      return new TaurusxRewardedAdapter();
    }
  }

  @Override public final NativeAd2 createNativeAd() {
    return null;
  }
}
