// Stand-in for the Baidu ads SDK's interstitial listener.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdClick();

    void onAdShow();

    void onAdClose();

    void onAdFailed(String reason);

    void onAdPresent();
}
