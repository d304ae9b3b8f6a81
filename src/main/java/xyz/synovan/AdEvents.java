package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class AdEvents {

    public static final String EVENT_CLICKED = "EVENT_CLICKED";
    public static final String EVENT_DISMISSED = "EVENT_DISMISSED";
    public static final String EVENT_FAILED = "EVENT_FAILED";
    public static final String EVENT_IMPRESSION = "EVENT_IMPRESSION";
    public static final String EVENT_LEAVE = "EVENT_LEAVE";
    public static final String EVENT_LOAD = "EVENT_LOAD";
    public static final String EVENT_LOADED = "EVENT_LOADED";
    public static final String EVENT_REWARDED = "EVENT_REWARDED";
    public static final String EVENT_SHOWN = "EVENT_SHOWN";

    private AdEvents() {
    }
}
