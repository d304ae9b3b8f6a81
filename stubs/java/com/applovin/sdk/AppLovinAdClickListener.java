// Stand-in for AppLovin's AppLovinAdClickListener (com.applovin.sdk): an ad was clicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
