// Stand-in for AppLovin's AppLovinSdk (com.applovin.sdk): one SDK instance per SDK key, plus the
// default one, each with its ad service.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and context are ignored, and the default instance gets a null key instead of the
 * library's key from the app manifest.
 */
public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> keyedInstances = new HashMap<String, AppLovinSdk>();
    private static AppLovinSdk defaultInstance;

    private final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService();
    private String pluginVersion;
    private String mediationProvider;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = keyedInstances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            keyedInstances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new AppLovinSdk(null);
        }
        return defaultInstance;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
