/*
 * Looks up referrer strings, first from a JSON object supplied by ActivityNames and, when that has
 * no value, from a second source. Any Throwable along the way yields null.
 */
package xyz.synovan;

import android.content.Context;

import com.appsflyer.AppsFlyerProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferrerResolver {
    static final Logger log = LoggerFactory.getLogger(ReferrerResolver.class.getSimpleName());
    private static final String sourceKey = SecretStrings.secretValue73;
    private static final String PREFS_NAME = SecretStrings.secretValue74;
    private static final String REFERRER_KEY = SecretStrings.secretValue71;
    private static final String fallbackKey = SecretStrings.secretValue70;
    private static Integer cachedCode = null;

    public static String getReferrer3(Context context) {
        try {
            String optString = JsonUtils2.optString(ActivityNames.getJson(), SecretStrings.secretValue72);
            if (StringUtils.isEmpty(optString)) {
                // When the JSON value is empty or missing, the referrer held by
                // AppsFlyerProperties for this context is used instead.
                optString = AppsFlyerProperties.getInstance().getReferrer(context);
            }
            return optString;
        } catch (Throwable e) {
            return null;
        }
    }



    public static String getStoredReferrer(Context context) {
        try {
            String optString = JsonUtils2.optString(ActivityNames.getJson(), SecretStrings.secretValue71);
            if (StringUtils.isEmpty(optString)) {
                // The fallback reads a private shared preferences file. The same key string serves
                // both the JSON lookup and the preference, so a value absent from both yields
                // null.
                optString = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(REFERRER_KEY, null);
            }
            return optString;
        } catch (Throwable e) {
            return null;
        }
    }
}
