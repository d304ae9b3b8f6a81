/*
 * Gathers the ad layer's string keys in one holder: click-area keys and event and logger names
 * whose values equal their own names, plus three keys whose values come from StringConstants.
 */
package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class AdConstants {

    public static final String CLICK_KEY_ANY = "CLICK_KEY_ANY";
    public static final String CLICK_KEY_ANY_ASSET = "CLICK_KEY_ANY_ASSET";
    public static final String CLICK_KEY_BODY = "CLICK_KEY_BODY";
    public static final String CLICK_KEY_CALL_TO_ACTION = "CLICK_KEY_CALL_TO_ACTION";
    public static final String CLICK_KEY_HEADLINE = "CLICK_KEY_HEADLINE";
    public static final String CLICK_KEY_ICON = "CLICK_KEY_ICON";
    public static final String CLICK_KEY_MEDIA = "CLICK_KEY_MEDIA";
    public static final String CLICK_KEY_PRICE = "CLICK_KEY_PRICE";
    public static final String CLICK_KEY_RATING = "CLICK_KEY_RATING";
    public static final String CLICK_KEY_STORE = "CLICK_KEY_STORE";
    public static final String COMPLETION_FORMAT = "COMPLETION_FORMAT";
    /**
     * These three take their text from StringConstants rather than literals, so they change with
     * whatever that class holds.
     */
    public static final String KEY_AD_CONFIG = StringConstants.encodedString148;
    public static final String KEY_CACHE_MILLIS = StringConstants.encodedString164;
    public static final String KEY_FORMAT = StringConstants.encodedString163;
    public static final String LOGGER_NAME = "LOGGER_NAME";

    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private AdConstants() {
    }
}
