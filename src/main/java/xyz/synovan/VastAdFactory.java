/*
 * Ad network that is always enabled and builds VAST players. Interstitial requests get a
 * VastBannerPlayer, app-open requests a VastRewardedPlayer, and native and rewarded requests get
 * null.
 */
package xyz.synovan;

public final class VastAdFactory implements AdNetwork {

  public final boolean isEnabled() {
    return true;
  }
  
  public final NativeAd2 createNativeAd() {
    return null;
  }
  
  /**
   * adUnitId and prefix are ignored; each call returns a new player.
   */
  public final InterstitialAd2 createInterstitialAd(String adUnitId, String prefix) {
    return new VastBannerPlayer();
  }
  
  public final RewardedAd createRewardedAd() {
    return null;
  }
  
  public final AppOpenAd createAppOpenAd(String adUnitId, String prefix) {
    return new VastRewardedPlayer();
  }
}
