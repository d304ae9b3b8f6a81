/*
 * Builds the AppLovinSdk used by the direct AppLovin adapters. A non-empty "sdkKey" selects the
 * keyed getInstance with default settings; otherwise the context-only instance is used. Either
 * way, a fixed plugin version and the "admob" mediation provider are set before returning.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

public final class AppLovinSdkFactory {
    static AppLovinSdk createSdk(final Bundle extras, final Context context) {
        final AppLovinSdk sdk;
        final String sdkKey = extras.getString("sdkKey");
        if (!TextUtils.isEmpty(sdkKey)) {
            final AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
            sdk = AppLovinSdk.getInstance(sdkKey, sdkSettings, context);
        } else {
            sdk = AppLovinSdk.getInstance(context);
        }

        sdk.setPluginVersion("8.1.4.0");
        sdk.setMediationProvider("admob");
        return sdk;
    }
}
