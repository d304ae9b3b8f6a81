// Stand-in for AppLovin's AppLovinAd (com.applovin.sdk): a loaded ad; the callers read nothing from
// it.
package com.applovin.sdk;

public interface AppLovinAd {
}
