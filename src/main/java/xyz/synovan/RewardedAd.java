/*
 * Ad2 subtype for rewarded ads, returned by AdNetwork.createRewardedAd.
 */
package xyz.synovan;

public interface RewardedAd extends Ad2 {
}
