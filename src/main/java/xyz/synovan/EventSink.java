/*
 * Accepts events either as a name with optional JSON params or as several strings plus two long
 * values.
 */
package xyz.synovan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventSink {
    void recordCustomEvent(@NonNull String str, @Nullable JSONObject jSONObject);

    void recordEvent(@NonNull String str, @NonNull String str2, String str3, long j, long j2, String str4);
}
