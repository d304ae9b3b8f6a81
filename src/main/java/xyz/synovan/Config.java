/*
 * Mutable settings holder passed to Analytics2.init. The constructor fixes the app id and key;
 * every other field is public and either defaulted here or left null, zero or false for the caller
 * to set. Analytics2 reads tag, filter, activityLifecycleTracking, enabled, networkClient and
 * defaultNetwork from it.
 */
package xyz.synovan;

import android.accounts.Account;

import androidx.annotation.NonNull;

import java.util.Map;

import sdk.analytics.core.common.DefaultNetwork;

public final class Config {
    public ByteProvider bodyProvider;
    public DeviceInfo2 deviceInfo;
    public boolean autoStart;
    public Settings3 endpoints;
    public String region;
    public String channel;
    public String releaseName;
    public String appKey;
    public String processName;
    public String appId;
    public String appName;
    public String dbName = "bd_tea_agent.db";
    public String spName = "applog_stats";
    public String groupName;
    public String clientId;
    public int updateCode;
    public String versionName;
    public int mode = 0;
    public int versionCode;
    public String sdkVersion;
    public Filter filter;
    public boolean enabled = true;
    public Map<String, Object> customParams;
    public boolean autoActive = true;
    public boolean silent;
    public boolean preferWifi = false;
    public boolean batchMode = false;
    public boolean activityLifecycleTracking = true;
    public boolean autoTrack = true;
    public String language;
    /**
     * Non-null unless reassigned; Analytics2.getNetworkClient falls back to it when networkClient
     * is null.
     */
    public NetworkClient defaultNetwork = new DefaultNetwork();
    public NetworkClient networkClient;
    public Account account;
    public boolean handleLifecycle = true;
    public boolean uploadEnabled = true;
    public String userId;
    public boolean experimentEnabled;
    public int buildCode;
    public boolean encrypt;
    public String featureName;
    public boolean sandbox;
    public boolean debugLog = false;
    public Tag tag;

    /**
     * str becomes appId and str2 becomes appKey.
     */
    public Config(@NonNull String str, @NonNull String str2) {
        appId = str;
        appKey = str2;
    }
}
