/*
 * Flattens a JSON object into a string-keyed map for analytics calls, returning an empty map for
 * null input.
 */
package xyz.synovan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils3 {
    static Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        } else {
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                Object obj = jsonObject.opt(key);
                if (obj != null) {
                    // Nested objects and arrays are stored as their JSON text; JSONObject.NULL is
                    // not Java null, so an explicit JSON null is kept as that marker.
                    if (!(obj instanceof JSONObject) && !(obj instanceof JSONArray)) {
                        map.put(key, obj);
                    } else {
                        map.put(key, obj.toString());
                    }
                }
            }

            return map;
        }
    }
}
