/*
 * Names ad lifecycle events, data keys and a log tag as string constants. All but one hold their
 * own field name.
 */
package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class EventNames {

    /**
     * This is the only constant not equal to its own name. Its value comes from
     * StringConstants.encodedString111, so its uniqueness here depends on that class.
     */
    public static final String ACTION_CACHE_STATE_CHANGED = StringConstants.encodedString111;
    public static final String ACTION_MEDIATION_STATE_CHANGED = "ACTION_MEDIATION_STATE_CHANGED";
    /**
     * The EVENT_ constants name lifecycle steps, in alphabetical order.
     */
    public static final String EVENT_CACHE_STATE = "EVENT_CACHE_STATE";
    public static final String EVENT_CLICKED = "EVENT_CLICKED";
    public static final String EVENT_DISMISSED = "EVENT_DISMISSED";
    public static final String EVENT_FAILED = "EVENT_FAILED";
    public static final String EVENT_IMPRESSION = "EVENT_IMPRESSION";
    public static final String EVENT_LEAVE = "EVENT_LEAVE";
    public static final String EVENT_LOAD = "EVENT_LOAD";
    public static final String EVENT_LOADED = "EVENT_LOADED";
    public static final String EVENT_MEDIATION_STATE = "EVENT_MEDIATION_STATE";
    public static final String EVENT_NETWORK = "EVENT_NETWORK";
    public static final String EVENT_PREFIX = "EVENT_PREFIX";
    public static final String EVENT_REWARDED = "EVENT_REWARDED";
    public static final String EVENT_SHOW = "EVENT_SHOW";
    public static final String EVENT_SHOWN = "EVENT_SHOWN";
    /**
     * The KEY_ constants name entries of event data, not events themselves.
     */
    public static final String KEY_AD_PLACEMENT = "KEY_AD_PLACEMENT";
    public static final String KEY_CALLBACK = "KEY_CALLBACK";
    public static final String KEY_CODE = "KEY_CODE";
    public static final String KEY_DELAY = "KEY_DELAY";
    public static final String KEY_ELAPSED = "KEY_ELAPSED";
    public static final String KEY_PLACEMENT = "KEY_PLACEMENT";
    public static final String KEY_PLACEMENT_NAME = "KEY_PLACEMENT_NAME";
    public static final String KEY_SESSION = "KEY_SESSION";
    public static final String KEY_SESSION_ID = "KEY_SESSION_ID";
    public static final String KEY_THEME = "KEY_THEME";
    public static final String KEY_TIMEOUT = "KEY_TIMEOUT";
    public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    /**
     * TAG holds the text "TAG".
     */
    public static final String TAG = "TAG";

    private EventNames() {
    }
}
