/*
 * Callback base class whose methods all do nothing, so a caller overrides only the events it
 * needs. T fixes which ad type each callback receives.
 */
package xyz.synovan;

import com.google.android.gms.ads.reward.RewardItem;

public class AdListener2<T extends Ad2> {
    public void onAdStarted(T ad) {
    }

    public void onUserEarnedReward(T ad, RewardItem reward) {
    }

    public void onAdRetry(T ad, int code) {
    }

    public void onAdLoaded(T ad) {
    }

    public void onAdLeftApp(T ad) {
    }

    public void onAdImpression(T ad) {
    }

    public void onAdShown(T ad) {
    }

    public void onAdFailedToLoad(T ad, int code) {
    }

    public void onAdClosed(T ad) {
    }

    public void onAdClicked(T ad) {
    }

    public void onAdLoadStarted(T ad) {
    }
}
