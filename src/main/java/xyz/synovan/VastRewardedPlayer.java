/*
 * App-open form of VastAdPlayer. Being an AppOpenAd, it receives onUserEarnedReward when playback
 * completes.
 */
package xyz.synovan;

public final class VastRewardedPlayer extends VastAdPlayer implements AppOpenAd {

}
