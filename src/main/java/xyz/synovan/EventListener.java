/*
 * Receives recorded analytics events: plain and categorized events as strings, launches and page
 * views as a flag with JSON, and sessions as a flag with strings. Analytics2.addEventListener
 * registers implementations with the shared EventDispatcher.
 */
package xyz.synovan;

import org.json.JSONObject;

public interface EventListener {
    void recordCategoryEvent(String str, String str2, String str3);

    void recordEvent(String str, String str2);

    void recordLaunch(boolean z, JSONObject jSONObject);

    void recordPageView(boolean z, JSONObject jSONObject);

    void recordSession(boolean z, String str, String str2, String str3, String str4, String str5, String str6);
}
