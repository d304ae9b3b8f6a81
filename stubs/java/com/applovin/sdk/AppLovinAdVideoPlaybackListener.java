// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (com.applovin.sdk): an ad's video began or
// ended.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
