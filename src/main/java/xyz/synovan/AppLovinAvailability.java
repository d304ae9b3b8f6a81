/*
 * Reports whether AppLovinSdk can be loaded; any throwable from touching the class yields false.
 */
package xyz.synovan;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinAvailability {
    public static boolean isAvailable() {
        try {
            AppLovinSdk.class.getSimpleName();
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
