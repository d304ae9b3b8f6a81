package xyz.synovan;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A new array holding first followed by every element of rest; first may be null.
     */
    public static String[] appendAll(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * Whether text holds at least one character. Nothing is thrown for empty text.
     */
    public static boolean requireNonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The whole file as text in the named charset.
     */
    public static String readFile(File file, String charsetName) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(IoUtils.readAll(in), charsetName);
        } finally {
            in.close();
        }
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Whether text is null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The comma-separated parts of text, trimmed and without empty ones; the default when none is
     * left.
     */
    public static String[] splitOrDefault(String text, String[] defaults) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }
        }
        return parts.isEmpty() ? defaults : parts.toArray(new String[0]);
    }

    /**
     * A cap map as the config writes it: comma-separated "key:count" entries, e.g. "a:2,b". A key
     * without a readable count maps to -1 (no cap). The map is a new mutable one, empty for empty
     * text.
     */
    public static java.util.Map<String, Integer> parseCapMap(String text) {
        java.util.Map<String, Integer> map = new java.util.HashMap<String, Integer>();
        if (text == null) {
            return map;
        }
        for (String entry : text.split(",")) {
            int colon = entry.indexOf(':');
            String key = (colon < 0 ? entry : entry.substring(0, colon)).trim();
            if (key.length() == 0) {
                continue;
            }
            int count = -1;
            if (colon >= 0) {
                try {
                    count = Integer.parseInt(entry.substring(colon + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Interval rules as the config writes them: comma-separated "key:milliseconds" entries. Entries
     * without a readable number are left out.
     */
    public static java.util.Map<String, Integer> parseIntervalMap(String text) {
        java.util.Map<String, Integer> map = new java.util.HashMap<String, Integer>();
        if (text == null) {
            return map;
        }
        for (String entry : text.split(",")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                map.put(entry.substring(0, colon).trim(), Integer.parseInt(entry.substring(colon + 1).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return map;
    }
}
