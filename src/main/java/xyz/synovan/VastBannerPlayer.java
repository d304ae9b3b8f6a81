/*
 * Interstitial form of VastAdPlayer. It is not an AppOpenAd, so completion grants no reward.
 */
package xyz.synovan;

public final class VastBannerPlayer extends VastAdPlayer implements InterstitialAd2 {
}
