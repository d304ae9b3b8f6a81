// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): the settings of a keyed SDK
// instance; the callers set none.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
}
