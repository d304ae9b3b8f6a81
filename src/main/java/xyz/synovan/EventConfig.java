/*
 * Turns the event-reporting JSON into an EventConfig and picks a report URL from it. parse(String)
 * builds the JSON object and hands it to the private parse, which converts the second-based
 * intervals to milliseconds and keeps only non-empty URLs. getEventUrl then shuffles that list,
 * takes the first usable entry and prefixes relative entries with getBaseUrl. Fields absent from
 * the JSON fall back to the same values as the field initialisers.
 */
package xyz.synovan;

import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventConfig {
    public long refreshInterval = 1000 * 60 * 15; // 默认配置刷新时间为15分钟
    public int eventInterval = 0; // 默认的最小事件触发间隔
    public int eventThreshold = 1; // 默认最小触发阈值
    private List<String> eventUrls = new ArrayList<String>(); // 默认上报url

    /**
     * 解析json，提取出EventConfig
     */
    public static EventConfig parse(String data) {
        // A JSON syntax error or any other throwable is printed, and the caller gets null instead
        // of a config.
        try {
            return parse(new JSONObject(data));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    private static EventConfig parse(final JSONObject json) {
        EventConfig eventConfig = new EventConfig();
        // refresh_interval is in seconds; a missing key defaults to 900 s, which gives 900,000 ms,
        // the same as the field default.
        eventConfig.refreshInterval = json.optLong("refresh_interval", 60 * 15) * 1000;
        // event_interval is also in seconds, so 30 becomes 30,000 ms; a missing key gives 0.
        eventConfig.eventInterval = json.optInt("event_interval") * 1000;
        eventConfig.eventThreshold = json.optInt("event_threshold", 1);
        final JSONArray eventUrlArray = json.optJSONArray("event_url");
        if (eventUrlArray != null) {
            final int arrayLength = eventUrlArray.length();
            for (int i = 0; i < arrayLength; i++) {
                String eventUrl = eventUrlArray.optString(i);
                // Empty entries are skipped, so every URL kept here is non-empty when pickRandom
                // later scans the list.
                if (!TextUtils.isEmpty(eventUrl)) {
                    eventConfig.eventUrls.add(eventUrl);
                }
            }
        }
        return eventConfig;
    }

    /// 返回事件上报baseurl
    public static String getBaseUrl() {
        // A non-empty test server set on the default TaurusXAds instance overrides the built-in
        // base URL.
        String testServer = TaurusXAds.getDefault().getTestServer();
        if(!TextUtils.isEmpty(testServer)) return testServer;

        return "http://api.example/";
    }

    /// 随机获取上报url
    public final String getEventUrl() {
        // Returns "" when no URL was configured. A URL without a scheme is relative to the base URL.
        String eventUrl = pickRandom(this.eventUrls, "");
        return eventUrl.isEmpty() || eventUrl.contains("://") ? eventUrl : getBaseUrl() + eventUrl;
    }

    private static String pickRandom(final List<String> strings, final String deDefaultString) {
        if (strings == null || strings.isEmpty()) {
            return deDefaultString;
        }
        // The caller's list is shuffled in place, so each call reorders eventUrls itself; the loop
        // then returns the first non-empty entry, or the default if none is found.
        Collections.shuffle(strings);
        for (int i = 0, size = strings.size(); i < size; i++) {
            String selectedString = strings.get(i);
            if (!TextUtils.isEmpty(selectedString)) {
                return selectedString;
            }
        }
        return deDefaultString;
    }

    @Override
    public final String toString() {
        String toDebugString = "refresh_interval is " + refreshInterval
                + ", event_interval is " + eventInterval
                + ", event_threshold is " + eventThreshold
                + ", event_url is " + eventUrls;
        return toDebugString;
    }

}
