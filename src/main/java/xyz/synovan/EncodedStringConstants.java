package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class EncodedStringConstants {

    public static final String CHARSET_NAME = "UTF-8";
    public static final String EMPTY_ACTION_MESSAGE = "EMPTY_ACTION_MESSAGE";
    public static final String EMPTY_CATEGORY_MESSAGE = "EMPTY_CATEGORY_MESSAGE";
    public static final String SESSION_ID_KEY = "SESSION_ID_KEY";
    public static final String VIDEO_FRAGMENT_ID_KEY = "VIDEO_FRAGMENT_ID_KEY";
    public static final String VIDEO_ID_KEY = "VIDEO_ID_KEY";

    private EncodedStringConstants() {
    }
}
