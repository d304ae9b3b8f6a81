/*
 * JSON helpers that tolerate null and swallow org.json exceptions, returning null or their input
 * unchanged instead of throwing.
 */
package xyz.synovan;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils2 {
    public static JSONObject parse(String json) {
        try {
            // Any parse failure, including malformed text, yields null rather than an exception.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String optString(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        // A missing key gives the empty string from optString, while a null object gives null, so
        // callers must check for both.
        return object.optString(key);
    }

    public static void copyAll(JSONObject source, JSONObject target) {
        if (source != null) {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Existing keys in the target are overwritten. A key whose put fails is
                    // skipped and copying goes on.
                    target.put(key, source.get(key));
                } catch (Exception e) {
                }
            }
        }
    }

    public static <T> JSONObject putValue(JSONObject object, String key, T value) {
        if (object == null) {
            return object;
        }
        try {
            object.put(key, value);
            return object;
        } catch (Exception e) {
            return object;
        }
    }

    public static <T> JSONArray append(JSONArray array, T value) {
        // A null value is dropped and the array is returned unchanged.
        if (value == null) {
            return array;
        }
        try {
            array.put(value);
            return array;
        } catch (Exception e) {
            return array;
        }
    }
}
