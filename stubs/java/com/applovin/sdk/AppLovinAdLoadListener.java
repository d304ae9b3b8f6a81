// Stand-in for AppLovin's AppLovinAdLoadListener (com.applovin.sdk): the outcome of an ad load.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
