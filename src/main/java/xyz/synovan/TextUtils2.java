package xyz.synovan;

public final class TextUtils2 {
    private TextUtils2() {
    }

    /** Null or "" is empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
