// Stand-in for the header reader of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.util.ValueReader): the value under the key when it is of the default's type,
// else the default.
package sdk.analytics.core.util;

import org.json.JSONObject;

public final class ValueReader {

    private ValueReader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(JSONObject json, String key, T defaultValue) {
        Object value = json != null ? json.opt(key) : null;
        if (value != null && (defaultValue == null || defaultValue.getClass().isInstance(value))) {
            return (T) value;
        }
        return defaultValue;
    }
}
