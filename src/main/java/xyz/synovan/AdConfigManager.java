/*
 * Loads, caches and refreshes two kinds of remote ad configuration: one global EventConfig, and
 * one AdUnit for each ad unit id. Each public request runs on a background executor. It reads an
 * encrypted file from the app's files directory and decrypts it with the TaurusX app id. It then
 * checks how long ago the last request was saved against the global refreshInterval, and either
 * uses the cached copy or goes to the network. Network replies pass through requestJson, which
 * unwraps a JSON envelope, and are written back still encrypted, with the current time stored in
 * SharedPreferences.
 */
package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.segment.Segment;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.utils.SpUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a half-built instance.
     */
    private static volatile AdConfigManager instance;
    private final String prefsName = "shared_pref_adsdk_hidden_config";
    private final String globalFileName = "adsdk_hidden_global_v3.txt";
    private final String globalTimeKey = "adglobal_request_time_v3";
    private final String adUnitFileFormat = "adsdk_hidden_adunit_v3_%s.txt";
    private final String adUnitTimeKeyFormat = "adunit_request_time_v3_%s";
    /**
     * A cached pool gives each request a free or new thread, so global and ad unit requests can
     * run at the same time. Callbacks are called directly from these workers or from HttpUtils
     * callbacks, and this class never posts them to the main thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Last global config taken from the cache or the network. Only requestGlobal and
     * doRequestGlobal set it, and getGlobal reads it first. It stays null until one of them
     * succeeds.
     */
    EventConfig globalConfig;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public interface ConfigCallback {
        void onGlobalLoaded(EventConfig config);
    }

    public interface AdUnitCallback {
        void onAdUnitLoaded(AdUnit adUnit);
    }

    /**
     * The result arrives asynchronously on a worker thread, and callback is called once on each
     * path. It receives null when there is no cache and the request fails, and also when any
     * network request fails, even if a cached copy existed.
     */
    public final void requestGlobal(final Context context, final ConfigCallback callback) {
        LogUtil.d("ConfigRequest", "requestGlobal");
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                EventConfig config = loadLocalGlobal(context);
                if (config != null) {
                    LogUtil.d("ConfigRequest", "Has Local Global");
                    // A missing key reads as 0, so a file with no recorded time looks decades old
                    // and is treated as expired.
                    long lastTime = AdConfigManager.getPrefs(context).getLong("adglobal_request_time_v3", 0L);
                    long currentTime = System.currentTimeMillis();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("LastTime: ");
                    sb2.append(lastTime);
                    sb2.append("ms, CurrentTime: ");
                    sb2.append(currentTime);
                    sb2.append("ms");
                    noOp();
                    // Example: with refreshInterval 3600000 and a save 1200000 ms ago, 1200000 <
                    // 3600000, so the cache is used; at 4000000 ms ago a new request is made. If
                    // the clock was set back, the difference is negative and still counts as
                    // valid.
                    long validity = currentTime - lastTime;
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("TimeInterval: ");
                    sb3.append(validity);
                    sb3.append("ms, ValidPeriod: ");
                    sb3.append(config.refreshInterval);
                    sb3.append("ms");
                    noOp();
                    if (validity < config.refreshInterval) {
                        LogUtil.d("ConfigRequest", "Global Is Valid, Finish");
                        // After this, getGlobal returns this object without rereading the disk.
                        globalConfig = config;
                        if (callback != null) {
                            callback.onGlobalLoaded(config);
                            return;
                        }
                        return;
                    }
                    LogUtil.d("ConfigRequest", "Global Is Expired, Need Request");
                    // The expired cache is passed along so the offline branch can still hand it
                    // back.
                    doRequestGlobal(context, config, callback);
                    return;
                }
                LogUtil.d("ConfigRequest", "Don't Has Local Global, Need Request");
                doRequestGlobal(context, null, callback);
            }
        });
    }

    /**
     * Uses the app id as the key. Any Exception or Error becomes "", which every caller treats
     * like missing data through TextUtils.isEmpty.
     */
    private static String decryptPayload(String encrypted) {
        try {
            return CryptoUtil.decrypt(encrypted, TaurusXAds.getDefault().getAppId());
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronous, and never returns null: it tries the in-memory copy, then the decrypted file,
     * then a default EventConfig. A result from the file or the default is not stored in
     * globalConfig, so until a request succeeds each call rereads and decrypts the file.
     */
    public final EventConfig getGlobal(Context context) {
        if (globalConfig != null) {
            return globalConfig;
        }
        LogUtil.d("ConfigRequest", "getGlobal");
        EventConfig result = loadLocalGlobal(context);
        if (result == null) {
            LogUtil.d("ConfigRequest", "Don't Has Local Global, Get Default Global");
            result = new EventConfig();
        } else {
            LogUtil.d("ConfigRequest", "Has Local Global");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Local Or Default Global: ");
        sb.append(result);
        return result;
    }

    /**
     * Returns null when the file content is empty or decryption yields an empty string; otherwise
     * it returns whatever EventConfig.parse produces.
     */
    private static EventConfig loadLocalGlobal(Context context) {
        LogUtil.d("ConfigRequest", "getLocalGlobal");
        String fileContent = FileUtil.readFile(new File(globalFilePath(context)));
        if (!TextUtils.isEmpty(fileContent)) {
            String decoded = decryptPayload(fileContent);
            if (!TextUtils.isEmpty(decoded)) {
                EventConfig config = EventConfig.parse(decoded);
                LogUtil.d("ConfigRequest", "Has Local Global");
                StringBuilder sb = new StringBuilder();
                sb.append("Local Global: ");
                sb.append(config);
                return config;
            }
        }
        LogUtil.d("ConfigRequest", "Don't Has Local Global");
        return null;
    }

    private static String globalFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "adsdk_hidden_global_v3.txt";
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, and the same prefs file holds both the global and the
     * per-ad-unit request times.
     */
    static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                "shared_pref_adsdk_hidden_config", 0);
    }

    /**
     * Every ad unit's freshness is measured against the global refreshInterval, while the
     * timestamp is stored per ad unit id. The callback fires once: immediately with the cached
     * unit if there is one, otherwise with the result of the network request.
     */
    public final void requestAdUnit(final Context context, final String adUnitId, final AdUnitCallback callback) {
        LogUtil.d("ConfigRequest", "requestAdUnit: " + adUnitId);
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // getGlobal never returns null, so refreshInterval can always be read here; the
                // call may decrypt the global file without keeping it.
                EventConfig globalConfig = getGlobal(context);
                long lastTime = getPrefs(context).getLong(AdConfigManager.adUnitTimeKey(adUnitId), 0L);
                long currentTime = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                sb.append("lastTime: ");
                sb.append(lastTime);
                sb.append("ms, currentTime: ");
                sb.append(currentTime);
                sb.append("ms");
                noOp();
                long validity = currentTime - lastTime;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("TimeInterval: ");
                sb2.append(validity);
                sb2.append("ms, ValidPeriod: ");
                sb2.append(globalConfig.refreshInterval);
                sb2.append("ms");
                noOp();
                AdUnit adUnit = loadLocalAdUnit(context, adUnitId);
                LogUtil.d("ConfigRequest", adUnit != null ? "Has Local AdUnit" : "Don't Has Local AdUnit");
                if (adUnit != null) {
                    LogUtil.d("ConfigRequest", "Use Local AdUnit Directly");
                    if (callback != null) {
                        callback.onAdUnitLoaded(adUnit);
                    }
                }
                // Both conditions are needed: with no cached unit, even a recent timestamp (for
                // example after the file was deleted) still leads to a request.
                if (adUnit != null && validity < globalConfig.refreshInterval) {
                    LogUtil.d("ConfigRequest", "AdUnit is valid, Finish");
                    return;
                }
                LogUtil.d("ConfigRequest", "AdUnit Is Expired, Request AdUnit Async");
                // The callback already got the local ad unit, so the refresh runs silently
                doRequestAdUnit(context, adUnitId, EventConfig.getBaseUrl(), adUnit, adUnit != null ? null : callback);
            }
        });
    }

    /**
     * The '&' placeholder becomes 'T', and the '+' of a positive zone offset is percent-encoded as
     * %2B, so the query string does not read it as a space.
     */
    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd&HH:mm:ssZZZZZ", Locale.US)
                .format(new Date(millis))
                .replace("&", "T")
                .replace("+", "%2B");
    }

    /**
     * Sends a gzip-accepting GET and unwraps a JSON envelope. Only code 200 reaches cb.onSuccess,
     * with the envelope's data string; every other outcome reaches cb.onError.
     */
    private void requestJson(String url, int requestTimeout, HttpUtils.ResponseCallback cb) {
        LogUtil.d("ConfigRequest", "requestJson");
        final HttpUtils.ResponseCallback callback = cb;
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        HttpUtils.get(url, headers, requestTimeout, new HttpUtils.ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                JSONObject root = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        root = new JSONObject(response);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (root != null) {
                    // optInt gives 0 when code is missing or not numeric, so such envelopes are
                    // reported as error 0.
                    int code = root.optInt("code");
                    if (code == 200) {
                        LogUtil.d("ConfigRequest", "requestJson Success");
                        // A missing data field becomes "", which the callers treat as an empty
                        // reply.
                        String data = root.optString("data");
                        callback.onSuccess(data);
                        return;
                    }
                    reportError(code);
                    return;
                }
                // -1 stands for an empty body or a body that is not a JSON object.
                reportError(-1);
            }

            @Override
            public final void onError(int code) {
                reportError(code);
            }

            private void reportError(int code) {
                LogUtil.d("ConfigRequest", "requestJson Fail: " + code);
                callback.onError(code);
            }
        });
    }

    /**
     * Returns null when the file content is empty or cannot be decrypted.
     */
    private static AdUnit loadLocalAdUnit(Context context, String adUnitId) {
        LogUtil.d("ConfigRequest", "getLocalAdUnit");
        String fileContent = FileUtil.readFile(new File(adUnitFilePath(context, adUnitId)));
        boolean empty = TextUtils.isEmpty(fileContent);
        JSONObject root = null;
        if (!empty) {
            String decoded = decryptPayload(fileContent);
            if (!TextUtils.isEmpty(decoded)) {
                LogUtil.d("ConfigRequest", "Has Local AdUnit Data");
                // Once decryption works, a non-null unit is always returned. If the JSON is
                // broken, ad_config is empty or its first entry is not an object, this is the
                // default unit that isEmpty reports, and requestAdUnit still delivers it as a
                // cached unit.
                AdUnit adUnit = AdUnit.create();
                try {
                    root = new JSONObject(decoded);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (root != null) {
                    JSONArray adConfigArray = root.optJSONArray("ad_config");
                    if (adConfigArray != null && adConfigArray.length() > 0) {
                        JSONObject adUnitJson = adConfigArray.optJSONObject(0);
                        if (adUnitJson != null) {
                            adUnit = AdUnit.fromJson(adUnitJson);
                            LogUtil.d("ConfigRequest", "Parse Local AdUnit Success");
                        }
                    } else {
                        LogUtil.d("ConfigRequest", "Parse Local AdUnit Fail, adUnitArray Is Empty");
                    }
                }
                return adUnit;
            }
            LogUtil.d("ConfigRequest", "Don't Has Local AdUnit");
            return null;
        }
        return null;
    }

    /**
     * Example: ad unit id "123" maps to the files directory plus adsdk_hidden_adunit_v3_123.txt.
     */
    static String adUnitFilePath(Context context, String adUnitId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + adUnitFileName(adUnitId);
    }

    private static String adUnitFileName(String adUnitId) {
        return String.format("adsdk_hidden_adunit_v3_%s.txt", adUnitId);
    }

    /**
     * local is the cached config, or null. When offline it is returned as is. When online it is
     * ignored on failure, and the callback gets null.
     */
    private void doRequestGlobal(final Context context, EventConfig local, final ConfigCallback callback) {
        LogUtil.d("ConfigRequest", "doRequestGlobal");
        if (!NetworkUtil.isNetworkConnected(context)) {
            LogUtil.d("ConfigRequest", "Network Is Not Connected");
            // The callback gets local even when it is null, and an existing globalConfig is kept
            // when local is null.
            EventConfig fallback = local;
            if (fallback != null) {
                globalConfig = fallback;
            }
            if (callback != null) {
                callback.onGlobalLoaded(fallback);
            }
            return;
        }
        LogUtil.d("ConfigRequest", "Network Is Connected");
        getGlobal(context);
        String baseUrl = EventConfig.getBaseUrl();
        String appId = TaurusXAds.getDefault().getAppId();
        String appVer = DeviceInfo3.getVersionName(context);
        String uid = SpUtil.getDefault().getString("uuid");
        // Only the version name is URL-encoded. The app id and uid are appended as they are, and
        // the SDK version is fixed at 121.
        String url = baseUrl.concat("v3/ska/skc?").concat("app_id=").concat(appId).concat("&app_ver=")
                .concat(appVer != null ? URLEncoder.encode(appVer) : "").concat("&sdk_ver=").concat("121").concat("&uid=").concat(uid);
        LogUtil.d("ConfigRequest", "requestGlobalImpl");
        final Context dataContext = context;
        requestJson(url, 15, new HttpUtils.ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // response is the envelope's data string, still encrypted, so it must be
                    // decrypted before parsing.
                    String decoded = decryptPayload(response);
                    LogUtil.d("ConfigRequest", "Request Global Success");
                    StringBuilder sb = new StringBuilder();
                    sb.append("Global: ");
                    sb.append(decoded);
                    noOp();
                    if (!TextUtils.isEmpty(decoded)) {
                        EventConfig eventConfig = EventConfig.parse(decoded);
                        // The memory field and the callback come first and the disk writes after,
                        // so a failed write does not change the config already delivered.
                        globalConfig = eventConfig;
                        if (callback != null) {
                            callback.onGlobalLoaded(eventConfig);
                        }
                        // The encrypted text is stored, so loadLocalGlobal decrypts again on read.
                        // The timestamp is updated only on success, so after a failure the cache
                        // stays expired and the next requestGlobal tries again.
                        saveGlobalConfig(dataContext, response);
                        saveRequestTime(dataContext, "adglobal_request_time_v3");
                        return;
                    }
                    notifyEmpty();
                    return;
                }
                LogUtil.d("ConfigRequest", "Request Global Success, Is Empty");
                notifyEmpty();
            }

            @Override
            public final void onError(int code) {
                LogUtil.d("ConfigRequest", "requestGlobalImpl onFail: " + code);
                // globalConfig is left as it was; only the callback learns of the failure, through
                // null.
                notifyEmpty();
            }

            private void notifyEmpty() {
                if (callback != null) {
                    callback.onGlobalLoaded(null);
                }
            }
        });
    }

    /**
     * callback is null for a silent refresh, and then the result is only written to disk. adUnit
     * is the cached unit, or null, used on every path that does not produce a fresh one.
     */
    private void doRequestAdUnit(final Context context, final String adUnitId, String baseUrl, final AdUnit adUnit, final AdUnitCallback callback) {
        LogUtil.d("ConfigRequest", "doRequestAdUnit");
        if (!NetworkUtil.isNetworkConnected(context)) {
            LogUtil.d("ConfigRequest", "Network is Not Connected");
            if (callback != null) {
                callback.onAdUnitLoaded(adUnit);
                return;
            }
            return;
        }
        LogUtil.d("ConfigRequest", "Network Is Connected");
        String appId = TaurusXAds.getDefault().getAppId();
        String appVer = DeviceInfo3.getVersionName(context);
        PackageInfo packageInfo = AppInfoUtil.getPackageInfo(context);
        // versionCode is sent as 0 when the package info is unavailable.
        int appVerCode = packageInfo != null ? packageInfo.versionCode : 0;
        String uid = SpUtil.getDefault().getString("uuid");
        Segment segment = TaurusXAds.getDefault().getSegment();
        // With no segment the channel is "", which encodes to "".
        String ch = segment != null ? segment.getChannel() : "";
        String t = formatTime(System.currentTimeMillis());
        String flt = formatTime(SpUtil.getDefault().getLong("first_launch_time"));
        String urlString = baseUrl.concat("v3/ska/medc?").concat("app_id=").concat(appId).concat("&app_ver=")
                .concat(appVer != null ? URLEncoder.encode(appVer) : "").concat("&app_ver_code=").concat(String.valueOf(appVerCode))
                .concat("&ad_id=").concat(adUnitId).concat("&sdk_ver=").concat("121").concat("&c=")
                .concat("com.taurusx.ads").concat("&osv=").concat(Build.VERSION.RELEASE).concat("&uid=").concat(uid)
                .concat("&ch=").concat(URLEncoder.encode(ch)).concat("&t=").concat(t).concat("&flt=").concat(flt);
        LogUtil.d("ConfigRequest", "requestAdUnitImpl");
        final AdUnit fallbackAdUnit = adUnit;
        requestJson(urlString, 10, new HttpUtils.ResponseCallback() {
            @Override
            public final void onSuccess(String encodedData) {
                // Starts as the default empty unit, which is returned when the decrypted JSON is
                // invalid or ad_config is empty.
                AdUnit adUnit = AdUnit.create();
                if (!TextUtils.isEmpty(encodedData)) {
                    String decodedData = decryptPayload(encodedData);
                    if (!TextUtils.isEmpty(decodedData)) {
                        LogUtil.d("ConfigRequest", "Request AdUnit Success");
                        StringBuilder sb = new StringBuilder();
                        sb.append("AdUnit Is: ");
                        sb.append(decodedData);
                        noOp();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(decodedData);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        if (root != null) {
                            JSONArray adConfigArray = root.optJSONArray("ad_config");
                            if (adConfigArray != null && adConfigArray.length() > 0) {
                                LogUtil.d("ConfigRequest", "Parse AdUnit Success");
                                adUnit = AdUnit.fromJson(adConfigArray.optJSONObject(0));
                            } else {
                                LogUtil.d("ConfigRequest", "Parse AdUnit Fail: adUnitArray Is Empty");
                            }
                        }
                        // The payload and the time are saved even when parsing failed, so an
                        // unparseable reply is cached and counts as fresh for refreshInterval.
                        saveAdUnit(context, adUnitId, encodedData);
                        saveRequestTime(context, adUnitTimeKey(adUnitId));
                    } else {
                        // fallbackAdUnit is null when there was no cache, so the callback may
                        // receive null.
                        adUnit = fallbackAdUnit;
                        LogUtil.d("ConfigRequest", "decodedData Is Empty, Use Local AdUnit");
                    }
                } else {
                    adUnit = fallbackAdUnit;
                    LogUtil.d("ConfigRequest", "encodedData Is Empty, Use Local AdUnit");
                }
                if (callback != null) {
                    callback.onAdUnitLoaded(adUnit);
                }
            }

            @Override
            public final void onError(int code) {
                LogUtil.d("ConfigRequest", "requestAdUnitImpl onFail: " + code);
                if (callback != null) {
                    callback.onAdUnitLoaded(fallbackAdUnit);
                }
            }
        });
    }

    /**
     * Deletes the old file, then writes the new one. Null data is written as "", which
     * loadLocalAdUnit treats as no cache. Errors are printed and swallowed, so the caller never
     * sees a write failure.
     */
    static void saveAdUnit(Context context, String adUnitId, String encodedData) {
        try {
            File adFile = new File(adUnitFilePath(context, adUnitId));
            if (adFile.exists()) {
                adFile.delete();
            }
            FileUtil.writeFile(encodedData == null ? "" : encodedData, context.getFilesDir(), adUnitFileName(adUnitId));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delete-then-write pattern as saveAdUnit, under the single global file name, with errors
     * swallowed.
     */
    static void saveGlobalConfig(Context context, String data) {
        try {
            File file = new File(globalFilePath(context));
            if (file.exists()) {
                file.delete();
            }
            FileUtil.writeFile(data, context.getFilesDir(), "adsdk_hidden_global_v3.txt");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * apply writes to disk asynchronously, but later getPrefs reads in this process see the new
     * value at once.
     */
    static void saveRequestTime(Context context, String key) {
        getPrefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Example: id "abc" gives the key adunit_request_time_v3_abc, one timestamp per ad unit.
     */
    static String adUnitTimeKey(String adUnitId) {
        return String.format("adunit_request_time_v3_%s", adUnitId);
    }

    static void noOp() {
    }
}
