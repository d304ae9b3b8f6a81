package com.obtador.ads;

/**
 * What a NathMediaView tells about its video: started, rewarded and completed (once, at the first
 * completion), clicked, and closed (on detach, where the view is set to report it).
 */
public interface NathRewardedVideoAdListener {

    void onVideoStart();

    /**
     * The view passes no reward item (null).
     */
    void onRewarded(Object rewardItem);

    void onVideoCompleted();

    void onAdClicked();

    void onAdClosed();
}
