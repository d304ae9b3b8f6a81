/*
 * Notified with a long value and a string, optionally with JSON params.
 */
package xyz.synovan;

import org.json.JSONObject;

public interface EventTracker {
    void onRecord(long j, String str);

    void onRecordWithParams(long j, String str, JSONObject jSONObject);
}
