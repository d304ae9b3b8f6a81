// Stand-in for the header store of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.state.DataStore). There is no server to register the device, so the header
// holds the app id ("aid") of the config and whatever is put in it; the device id is the
// "device_id" value, and the store is ready once it has one.
package sdk.analytics.core.state;

import android.app.Application;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStore {
    public final JSONObject header = new JSONObject();
    public volatile boolean debug;

    public DataStore(Application application, SessionManager sessionManager) {
        put("aid", sessionManager.config.appId);
    }

    public String getDeviceId() {
        return header.optString("device_id", "");
    }

    public boolean isReady() {
        return getDeviceId().length() > 0;
    }

    public JSONObject getHeader() {
        return header;
    }

    /** The custom headers go into the header as one object under "custom". */
    public void setCustomHeaders(HashMap<String, Object> customHeaders) {
        put("custom", customHeaders == null ? null : new JSONObject(customHeaders));
    }

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
