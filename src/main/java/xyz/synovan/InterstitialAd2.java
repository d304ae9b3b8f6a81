/*
 * Ad2 subtype for interstitial ads, returned by AdNetwork.createInterstitialAd.
 */
package xyz.synovan;

public interface InterstitialAd2 extends Ad2 {
}
