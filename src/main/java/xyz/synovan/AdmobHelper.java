/*
 * Holds process-wide Mobile Ads state, the application context and the current SyncConfig, which
 * initialize sets and the static getters read. initialize does nothing when the SDK classes are
 * absent. Otherwise it stores both values and starts MobileAds when the config carries a non-empty
 * loginName.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdmobHelper {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    private static Context appContext;
    /**
     * Starts as an empty config, and setSettings ignores null, so getSettings never returns null.
     */
    private static SyncConfig settings = new SyncConfig();

    public static void initialize(Context context, SyncConfig config) {
        if (!isSdkAvailable()) {
            return;
        }
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold an activity.
        appContext = context.getApplicationContext();
        setSettings(config);
        try {
            if (!TextUtils.isEmpty(config.loginName)) {
                MobileAds.initialize(appContext, config.loginName);
                logger.debug("AdmobHelper MobileAds.initialize pubid:" + config.loginName);
            }
        } catch (Exception e) {
            // Initialization failures are only printed, and the context and settings stored above
            // stay in place.
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setSettings(SyncConfig newSettings) {
        if (newSettings == null) {
            return;
        }
        AdmobHelper.settings = newSettings;
    }

    public static SyncConfig getSettings() {
        return settings;
    }

    /**
     * Checks whether the Mobile Ads SDK is present at runtime.
     */
    public static boolean isSdkAvailable() {
        try {
            // Touching the class forces it to load. If the SDK is not on the classpath this throws
            // an error such as NoClassDefFoundError, and the Throwable catch turns that into
            // false.
            MobileAds.class.getSimpleName();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
