/*
 * Adds rewarded-video playback events to AdListener3: video start and completion, and either the
 * reward granted with its RewardItem or a failed reward.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.ad.RewardedVideoAd;

public interface RewardedVideoListener2 extends AdListener3 {

    void onVideoStarted(String requestId);

    void onVideoCompleted(String requestId);

    void onRewarded(String requestId, RewardedVideoAd.RewardItem item);

    void onRewardFailed(String requestId);
}
