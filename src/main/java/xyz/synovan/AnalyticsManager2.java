/*
 * Sets up a set of analytics and attribution SDKs from one JSON config and then fans each event
 * out to all of them. init2 parses the config into the static analyticsConfig and appContext,
 * initialises the core AnalyticsManager, starts each SDK whose key is present, and registers an
 * ActivityLifecycleTracker. trackEvent2 and trackEventJson add device parameters, send to the core
 * Analytics, then try each SDK in turn, gated by config checks and per-SDK name filters. Level,
 * session and retention timing keep start marks in SharedPreferences and in static maps, moved by
 * the lifecycle callbacks. Most methods read appContext, so init2 must run first.
 */
package xyz.synovan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xunmeng.pap.action.PAPAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分析管理器
 * 负责处理各种分析SDK的初始化和事件追踪
 */
public class AnalyticsManager2 {
    // ═══════════════════════════════════════════════════════════════════════
    // 核心组件
    private static final Logger logger = LoggerFactory.getLogger(EncryptedStrings.encodedString01);

    // ═══════════════════════════════════════════════════════════════════════
    // 分析配置
    private static SyncSettings analyticsConfig;
    /**
     * Application context set by init2; it stays null until then, which is how trackEvent2 and
     * trackEventJson detect that no setup has happened yet.
     */
    private static Context appContext;
    /**
     * Compared by reference against the application in init2 to decide whether the lifecycle
     * tracker still needs registering.
     */
    private static Application trackedApplication;

    // ═══════════════════════════════════════════════════════════════════════
    // SDK实例
    private static AppEventsLogger facebookLogger;
    /**
     * Non-null only when init2 saw flagThree (Facebook) or flagFour (Firebase); the event methods
     * test these handles for null rather than rereading the config.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    // 事件过滤器
    private static List<Object> umengFilters;
    /**
     * Each list comes from a comma-separated config string through parseFilterList; a null list
     * lets every event name through, while a list with entries admits only names matching one of
     * them.
     */
    private static List<Object> appsFlyerFilters;
    private static List<Object> adjustFilters;
    private static List<Object> appLogFilters;

    // ═══════════════════════════════════════════════════════════════════════
    // 游戏计时器
    private static final Map<String, Long> levelStartElapsed = new HashMap<>();
    /**
     * In-memory level start marks keyed by level name; unlike the stored copies, flushDurations
     * moves these forward, so durations taken from them leave out the gaps it measures, and they
     * are lost when the process ends.
     */
    private static final Map<String, Long> levelStartWallClock = new HashMap<>();
    /**
     * Zero means no mark has been taken yet; flushDurations then applies no shift to the level
     * maps.
     */
    private static long lastElapsedRealtime = 0L;
    private static long lastWallClock = 0L;

    // 系统设置项的键
    private static final String settingKey = EncryptedStrings.encodedString33;

    // ═══════════════════════════════════════════════════════════════════════
    // 公开API
    /**
     * 初始化分析SDK
     */
    public static void init2(Context context, JSONObject configJson) {
        // 保存应用上下文
        appContext = context.getApplicationContext();
        Analytics.setContext(appContext);

        // 解析配置
        SyncSettings config = StructSerializer.fromJson(configJson, SyncSettings.class);
        // Stored before any SDK block because the is*Enabled checks and the inline conditions
        // further down read this static field, not the local variable.
        analyticsConfig = config;
        logger.debug("init:" + StructSerializer.toJsonString(config));

        // 初始化核心分析系统
        AnalyticsManager.Config.ConfigBuilder builder = new AnalyticsManager.Config.ConfigBuilder();
        builder.uploadUrl = config.title;
        builder.channel = config.subtitle;
        builder.appKey = config.summary;
        builder.appVersion = config.description;

        // 设置日志级别
        if (config.flagTwo) {
            // flagTwo is also passed below as the verbose or debug switch for Facebook, Umeng,
            // AppsFlyer, AppLog and PAPAction.
            LogConfigurator.setTraceLevel();
        }

        // 配置录制参数
        builder.enableRecording = config.active;
        builder.frameRate = config.retryCount;
        builder.segmentSeconds = config.timeoutMillis;
        builder.scale = (float)config.ratio;
        builder.bitRate = config.maxAge;
        builder.targetShortSide = config.width;

        final AnalyticsManager manager = AnalyticsManager.getInstance(appContext);
        // enableTracking and enableLogging are never assigned in init2, so they carry whatever
        // values ConfigBuilder starts with.
        AnalyticsManager.Config managerConfig = new AnalyticsManager.Config(builder.uploadUrl, builder.channel, builder.appKey, builder.appVersion, builder.enableTracking, builder.enableLogging, builder.enableRecording, builder.frameRate, builder.bitRate, builder.segmentSeconds, builder.scale, builder.targetShortSide);
        manager.init(managerConfig);

        // 初始化Facebook
        if (config.flagThree) {
            if (config.flagTwo) {
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
            // Created only when flagThree is set; otherwise facebookLogger stays as it was and
            // trackEvent2 skips Facebook if it is null.
            facebookLogger = AppEventsLogger.newLogger(appContext);
        }

        // 初始化Firebase
        if (config.flagFour) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }

        // 初始化友盟
        if (isUmengConfigured()) {
            umengFilters = parseFilterList(config.extraThree);
            UMConfigure.setLogEnabled(config.flagTwo);
            // extraOne is logged below as the key and description as the channel; the same
            // description field is also the builder's appVersion and the AppLog channel argument.
            UMConfigure.init(appContext, config.extraOne,
                    config.description, UMConfigure.DEVICE_TYPE_PHONE,
                    config.extraTwo);
            UMConfigure.setProcessEvent(config.flagFive);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            logger.debug("UMConfigure.init umeng_key:" + config.extraOne + " channel:" + config.description);

            // 注册推送
            if (!TextUtils.isEmpty(config.extraTwo)) {
                PushAgent.getInstance(appContext).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        logger.debug("PushAgent.register.onSuccess deviceToken:" + deviceToken);
                        // Written asynchronously with apply; getPushDeviceToken returns null until
                        // one registration has succeeded, and the stored token survives restarts.
                        getPreferences().edit().putString("__umeng_push_device_token__", deviceToken).apply();
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        logger.debug("PushAgent.register.onFailure s:" + s + " s1:" + s1);
                    }
                });
                logger.debug("PushAgent.register");
            }
        }

        // 初始化AppsFlyer
        if (!TextUtils.isEmpty(AnalyticsManager2.analyticsConfig != null ? AnalyticsManager2.analyticsConfig.extraFour : null)) {
            appsFlyerFilters = parseFilterList(config.extraFive);
            // appContext is already the application context, so this returns the same object and
            // the cast holds.
            Application app = (Application)appContext.getApplicationContext();
            AppsFlyerLib.getInstance().setDebugLog(config.flagTwo);
            // The conversion listener only logs attribution results; nothing from them is stored
            // or passed on.
            AppsFlyerLib.getInstance().init(config.extraFour, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    logger.debug("AppsFlyerLib.onConversionDataSuccess attribution:" + map);
                }

                @Override
                public void onConversionDataFail(String s) {
                    logger.debug("AppsFlyerLib.onConversionDataFail message:" + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    logger.debug("AppsFlyerLib.onAppOpenAttribution attribution:" + map);
                }

                @Override
                public void onAttributionFailure(String s) {
                    logger.debug("AppsFlyerLib.onAttributionFailure message:" + s);
                }
            }, app);
            // startTracking comes after init so it uses the dev key set above.
            AppsFlyerLib.getInstance().startTracking(app);
            logger.debug("AppsFlyerLib.init dev_key:" + config.extraFour);
        }

        // 初始化Adjust
        if (isAdjustEnabled()) {
            adjustFilters = parseFilterList(config.extraEight);
            // The environment string is fixed to production regardless of the debug flag.
            AdjustConfig adjustConfig = new AdjustConfig(appContext, config.extraSix, "production");
            adjustConfig.b = new OnAttributionChangedListener() {
                @Override
                public void a(AdjustAttribution adjustAttribution) {
                    logger.debug("Adjust.onAttributionChanged attribution:" + adjustAttribution);
                }
            };
            AdjustInstance adjustInstance = Adjust.a();
            // When the config check fails or the instance's t field is already set, the block only
            // logs a message and leaves the instance unchanged, so a repeated init2 does not
            // create a second one.
            if (!adjustConfig.a()) {
                AdjustFactory.a().k("AdjustConfig not initialized correctly");
            } else if (adjustInstance.t != null) {
                AdjustFactory.a().k("Adjust already initialized");
            } else {
                // 将实例中已有的状态转入配置后创建处理器
                adjustConfig.g = adjustInstance.f;
                adjustConfig.p = adjustInstance.a;
                adjustConfig.r = adjustInstance.j;
                adjustConfig.v = adjustInstance.i;
                adjustConfig.a = adjustInstance.k;
                adjustConfig.j = adjustInstance.e;
                adjustInstance.t = AdjustFactory.a(adjustConfig);
                Context configContext = adjustConfig.i;
                yd.a(new AdjustInstance$1(adjustInstance, configContext));
            }
            // Logged on every path through the block, including the two that skip setup.
            logger.debug("Adjust.onCreate adjust_key:" + config.extraSix);
        }

        // 初始化AppLog
        if (!TextUtils.isEmpty(AnalyticsManager2.analyticsConfig != null ? AnalyticsManager2.analyticsConfig.extraNine : null)) {
            appLogFilters = parseFilterList(config.extraTen);
            InitConfig initConfig = new InitConfig(config.extraNine, config.description);
            initConfig.setUriConfig(0);
            initConfig.setEnablePlay(true);
            AppLog.setEnableLog(config.flagTwo);
            AppLog.init(appContext, initConfig);
            logger.debug("AppLog.init mobile_appid:" + config.extraNine);
        }

        // 初始化PAPAction
        if (!TextUtils.isEmpty(AnalyticsManager2.analyticsConfig != null ? AnalyticsManager2.analyticsConfig.extraEleven : null)) {
            // PAPAction is only initialised here; none of the event methods in this class forward
            // events to it.
            PAPAction.init(appContext, config.extraEleven, config.extraTwelve, config.flagTwo);
            logger.debug("PAPAction.init app_pm_id:" + config.extraEleven);
        }

        // 注册Activity生命周期追踪
        // The cast holds because appContext comes from getApplicationContext().
        Application application = (Application)appContext;
        // Registered once, so a second init2 does not double the lifecycle and retention events.
        if (trackedApplication != application) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            trackedApplication = application;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 配置检查器
    private static boolean isUmengConfigured() {
        // Both null checks matter because these checks are also called from event and lifecycle
        // paths that can run before or without a config.
        return analyticsConfig != null && !TextUtils.isEmpty(analyticsConfig.extraOne);
    }

    private static boolean isAppsFlyerEnabled() {
        // flagSix is the event-forwarding switch; init2 starts AppsFlyer from extraFour alone.
        return analyticsConfig != null && !TextUtils.isEmpty(analyticsConfig.extraFour) && analyticsConfig.flagSix;
    }

    private static boolean isAdjustEnabled() {
        return analyticsConfig != null && !TextUtils.isEmpty(analyticsConfig.extraSix);
    }

    private static boolean isAdjustEventTrackingEnabled() {
        // analyticsConfig is non-null here because isAdjustEnabled short-circuits on null first.
        return isAdjustEnabled() && analyticsConfig.flagSeven;
    }

    private static boolean isAppLogEnabled() {
        return analyticsConfig != null && !TextUtils.isEmpty(analyticsConfig.extraNine) && analyticsConfig.flagEight;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 事件追踪
    /**
     * 追踪事件（支持多平台）
     */
    public static void trackEvent2(String eventName, Map<String, Object> params) {
        // Before init2 nothing is set up to take the event, so it is dropped.
        if (appContext == null) {
            logger.debug("onEvent before init2, dropped: " + eventName);
            return;
        }
        // 添加通用参数
        params = addCommonParams(params);
        logger.debug("onEvent: action:" + eventName + " params:" + params);

        // 核心分析
        Analytics.sendEvent(eventName, params);
        // Built once and shared by Facebook, Firebase and AppLog; values of types toBundle does
        // not handle are absent from it but still reach the map-based SDKs.
        Bundle bundle = toBundle(params);

        // Facebook
        try {
            // Each SDK sits in its own try/catch on Throwable, so an exception in one still lets
            // the later ones receive the event.
            if (facebookLogger != null) {
                facebookLogger.logEvent(eventName, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Firebase
        try {
            if (firebaseAnalytics != null) {
                // Names starting with ga_ get an f prefix for Firebase only, e.g. ga_level becomes
                // fga_level; every other name passes unchanged.
                String gaEvent = eventName.startsWith("ga_") ? "f" + eventName : eventName;
                firebaseAnalytics.logEvent(gaEvent, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 友盟
        try {
            // Umeng receives a string-only copy; null values are dropped and others turned into
            // text by toStringMap.
            if (isUmengConfigured() && matchesFilter(umengFilters, eventName)) {
                UMGameAgent.onEvent(appContext, eventName, toStringMap(params));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // AppsFlyer
        try {
            if (isAppsFlyerEnabled() && matchesFilter(appsFlyerFilters, eventName)) {
                // AppsFlyer receives the full params map, including the common keys and non-string
                // values.
                AppsFlyerLib.getInstance().trackEvent(appContext, eventName, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Adjust
        try {
            // Every forwarded event uses the one extraSeven value as the AdjustEvent argument; the
            // actual event name is passed through a() under encodedString34, followed by each
            // non-null parameter as text.
            if (isAdjustEventTrackingEnabled() && !TextUtils.isEmpty(analyticsConfig.extraSeven) && matchesFilter(adjustFilters, eventName)) {
                AdjustEvent adjustEvent = new AdjustEvent(analyticsConfig.extraSeven);
                adjustEvent.a(EncryptedStrings.encodedString34, eventName);
                if (params != null) {
                    for (String key : params.keySet()) {
                        Object value = params.get(key);
                        if (value != null) {
                            adjustEvent.a(key, value.toString());
                        }
                    }
                }
                Adjust.a(adjustEvent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // AppLog
        try {
            if (isAppLogEnabled() && matchesFilter(appLogFilters, eventName)) {
                // AppLog receives the shared Bundle, so it sees only the value types toBundle
                // converts.
                AppLog.onEventV3(eventName, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 追踪事件（JSON参数）
     */
    public static void trackEventJson(String eventName, String paramsJson) {
        // Same early drop as trackEvent2 when init2 has not run.
        if (appContext == null) {
            logger.debug("onEvent before init2, dropped: " + eventName);
            return;
        }
        // Empty, null or unparsable JSON gives null, which addCommonParams replaces with a new
        // map, so the event is still sent with the common keys only.
        Map<String, Object> params = parseJsonToMap(paramsJson);
        params = addCommonParams(params);
        logger.debug("onEvent: action:" + eventName + " params:" + params);

        // 核心分析
        Analytics.sendEvent(eventName, params);
        Bundle bundle = toBundle(params);

        // Facebook
        try {
            if (facebookLogger != null) {
                facebookLogger.logEvent(eventName, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Firebase
        try {
            if (firebaseAnalytics != null) {
                String gaEvent = eventName.startsWith("ga_") ? "f" + eventName : eventName;
                firebaseAnalytics.logEvent(gaEvent, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 友盟
        try {
            if (isUmengConfigured() && matchesFilter(umengFilters, eventName)) {
                UMGameAgent.onEvent(appContext, eventName, toStringMap(params));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // AppsFlyer
        try {
            if (isAppsFlyerEnabled() && matchesFilter(appsFlyerFilters, eventName)) {
                AppsFlyerLib.getInstance().trackEvent(appContext, eventName, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Adjust
        try {
            if (isAdjustEventTrackingEnabled() && !TextUtils.isEmpty(analyticsConfig.extraSeven) && matchesFilter(adjustFilters, eventName)) {
                AdjustEvent adjustEvent = new AdjustEvent(analyticsConfig.extraSeven);
                adjustEvent.a(EncryptedStrings.encodedString34, eventName);
                if (params != null) {
                    for (String key : params.keySet()) {
                        Object value = params.get(key);
                        if (value != null) {
                            adjustEvent.a(key, value.toString());
                        }
                    }
                }
                Adjust.a(adjustEvent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // AppLog
        try {
            if (isAppLogEnabled() && matchesFilter(appLogFilters, eventName)) {
                AppLog.onEventV3(eventName, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加通用参数到事件参数
     */
    private static Map<String, Object> addCommonParams(Map<String, Object> params) {
        // Every value added is an int (network type, airplane mode, setting flag), so all three
        // survive toBundle and toStringMap.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(EncryptedStrings.encodedString06, getNetworkType());
        params.put(EncryptedStrings.encodedString07, isAirplaneModeOn());
        params.put(EncryptedStrings.encodedString08, readSettingFlag());
        return params;
    }

    /**
     * 构建应用信息JSON
     */
    private static String buildAppInfoJson() {
        try {
            // Holds the single getAppId value; the lifecycle tracker sends this string with its
            // pause and resume messages.
            JSONObject json = new JSONObject();
            json.put(EncryptedStrings.encodedString09, getAppId());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A null return is passed straight to Analytics3.sendMessage by the lifecycle
            // callbacks.
            return null;
        }
    }
    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        // Needs appContext, so any path through here before init2 fails; one file holds the push
        // token, level start marks and retention markers.
        return appContext.getSharedPreferences(EncryptedStrings.encodedString02, Context.MODE_PRIVATE);
    }

    /**
     * 获取事件队列最大容量
     */
    public static int getEventQueueLimit() {
        // The limit never drops below 20: pageSize 5 gives 20, pageSize 50 gives 50, and no config
        // gives 20.
        return analyticsConfig != null ? Math.max(20, analyticsConfig.pageSize) : 20;
    }

    /**
     * 创建录屏会话句柄
     */
    public static GlFrameRecorder createSessionHandle(int width, int height) {
        final ScreenRecorder recorder = AnalyticsManager.getInstance(appContext).recorder;
        // Returns null when the manager holds no recorder, so callers must check before using the
        // handle.
        return recorder == null ? null : new GlFrameRecorder(recorder, width, height);
    }

    /**
     * 获取系统纳秒时间戳
     */
    public static long getNanoTime() {
        return System.nanoTime();
    }

    /**
     * 获取应用ID
     */
    public static String getAppId() {
        // Reads the manager's launchCount field; this is the value buildAppInfoJson sends under
        // encodedString09.
        return AnalyticsManager.getInstance(appContext).launchCount;
    }

    /**
     * 获取核心配置JSON
     */
    public static String getCoreConfigJson() {
        final AnalyticsManager manager = AnalyticsManager.getInstance(appContext);
        // Serialises whatever buildDeviceInfo returns for the current context into a JSON string.
        return StructSerializer.toJsonString(manager.buildDeviceInfo(appContext));
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        return AnalyticsManager.getDeviceToken(appContext);
    }

    /**
     * 获取友盟推送设备令牌
     */
    public static String getPushDeviceToken() {
        // Null until a push registration has succeeded; the key matches the one written in the
        // register callback.
        return getPreferences().getString("__umeng_push_device_token__", null);
    }

    /**
     * 获取认证密钥
     */
    public static String getAuthKey() {
        // Null before init2 or when the config has no authKey.
        if (analyticsConfig != null) {
            return analyticsConfig.authKey;
        } else {
            return null;
        }
    }

    /**
     * 检查是否启用调试模式
     */
    public static boolean isDebugModeEnabled() {
        if (analyticsConfig != null) {
            return analyticsConfig.flagOne;
        } else {
            return false;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 时间追踪
    private static long getStoredLevelStartElapsed(String levelName) {
        // Reads the mark written by startLevel under prefix plus level name; a level never started
        // reads 0, so durations from it equal the raw clock readings.
        return getPreferences().getLong(EncryptedStrings.encodedString10 + levelName, 0L);
    }

    private static long getStoredLevelStartWallClock(String levelName) {
        return getPreferences().getLong(EncryptedStrings.encodedString11 + levelName, 0L);
    }

    /**
     * 刷新时间差
     */
    public static void flushDurations() {
        // Moves every in-memory level start forward by the time since the last flush or session
        // record; e.g. start 10,000, pause mark 20,000, resume 50,000 gives a shift of 30,000, so
        // a finish at 60,000 reports 20,000 here against 50,000 from the stored mark.
        long prevElapsed = lastElapsedRealtime;
        long prevWallClock = lastWallClock;
        lastElapsedRealtime = SystemClock.elapsedRealtime();
        lastWallClock = System.currentTimeMillis();

        // The first call (mark still 0) shifts nothing, and a clock that went backwards is clamped
        // to a shift of 0 instead of pulling starts back.
        long elapsedDiff = prevElapsed > 0L ? Math.max(0L, lastElapsedRealtime - prevElapsed) : 0L;
        long wallClockDiff = prevWallClock > 0L ? Math.max(0L, lastWallClock - prevWallClock) : 0L;

        // 更新所有关卡的经过时间
        synchronized (levelStartElapsed) {
            for (Map.Entry<String, Long> entry : levelStartElapsed.entrySet()) {
                entry.setValue(entry.getValue() + elapsedDiff);
            }
        }

        // 更新所有关卡的墙钟时间
        synchronized (levelStartWallClock) {
            for (Map.Entry<String, Long> entry : levelStartWallClock.entrySet()) {
                entry.setValue(entry.getValue() + wallClockDiff);
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        // The flush event carries no fields of its own beyond the common ones added by
        // trackEvent2.
        trackEvent2(EncryptedStrings.encodedString12, params);
    }

    /**
     * 记录会话时长
     */
    public static void recordSessionDuration() {
        // Reports the time since the last flush or record, then moves the marks to now so the next
        // flushDurations measures only the gap after this point; e.g. marks at 100,000 and a call
        // at 160,000 send 60,000.
        long currentElapsed = SystemClock.elapsedRealtime();
        long currentWallClock = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString13, Math.max(0L, currentElapsed - lastElapsedRealtime));
        params.put(EncryptedStrings.encodedString14, Math.max(0L, currentWallClock - lastWallClock));
        trackEvent2(EncryptedStrings.encodedString15, params);
        // The marks are updated after the event is sent; trackEvent2 does not read them, so the
        // order does not change the reported values.
        lastElapsedRealtime = currentElapsed;
        lastWallClock = currentWallClock;
    }

    /**
     * 开始关卡
     */
    public static void startLevel(String levelName, String paramsJson) {
        long currentElapsed = SystemClock.elapsedRealtime();
        long currentWallClock = System.currentTimeMillis();

        // 持久化时间戳
        getPreferences().edit()
                .putLong(EncryptedStrings.encodedString10 + levelName, currentElapsed)
                .putLong(EncryptedStrings.encodedString11 + levelName, currentWallClock)
                .apply();

        // 内存缓存
        synchronized (levelStartElapsed) {
            levelStartElapsed.put(levelName, currentElapsed);
        }
        synchronized (levelStartWallClock) {
            levelStartWallClock.put(levelName, currentWallClock);
        }

        // 追踪事件
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString16, levelName);
        // JSON fields are copied after the level name, so a JSON key equal to encodedString16
        // replaces it.
        copyParams(parseJsonToMap(paramsJson), params);
        trackEvent2(EncryptedStrings.encodedString17, params);

        try {
            if (isUmengConfigured()) {
                // Umeng's level call is not subject to umengFilters, unlike the event sent just
                // above.
                UMGameAgent.startLevel(levelName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成关卡
     */
    public static void finishLevel(String levelName, String paramsJson) {
        long currentElapsed = SystemClock.elapsedRealtime();
        long currentWallClock = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString16, levelName);
        // The stored-mark durations include any time spent in the background and outlive process
        // restarts; the in-memory ones below are shifted by flushDurations and are added only if
        // this process saw startLevel.
        params.put(EncryptedStrings.encodedString18, Math.max(0L, currentElapsed - getStoredLevelStartElapsed(levelName)));
        params.put(EncryptedStrings.encodedString19, Math.max(0L, currentWallClock - getStoredLevelStartWallClock(levelName)));
        // Neither store is cleared on finish, so finishing a level twice measures both times from
        // the same start.
        if (levelStartElapsed.containsKey(levelName)) {
            params.put(EncryptedStrings.encodedString20, Math.max(0L, currentElapsed - levelStartElapsed.get(levelName)));
        }
        if (levelStartWallClock.containsKey(levelName)) {
            params.put(EncryptedStrings.encodedString21, Math.max(0L, currentWallClock - levelStartWallClock.get(levelName)));
        }
        // Caller JSON is copied last and can replace any of the duration or name keys set above.
        copyParams(parseJsonToMap(paramsJson), params);
        trackEvent2(EncryptedStrings.encodedString22, params);

        try {
            if (isUmengConfigured()) {
                UMGameAgent.finishLevel(levelName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关卡失败
     */
    public static void failLevel(String levelName, String paramsJson) {
        // Computes the same four durations as finishLevel; only the event name and the Umeng call
        // differ.
        long currentElapsed = SystemClock.elapsedRealtime();
        long currentWallClock = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString16, levelName);
        params.put(EncryptedStrings.encodedString18, Math.max(0L, currentElapsed - getStoredLevelStartElapsed(levelName)));
        params.put(EncryptedStrings.encodedString19, Math.max(0L, currentWallClock - getStoredLevelStartWallClock(levelName)));
        if (levelStartElapsed.containsKey(levelName)) {
            params.put(EncryptedStrings.encodedString20, Math.max(0L, currentElapsed - levelStartElapsed.get(levelName)));
        }
        if (levelStartWallClock.containsKey(levelName)) {
            params.put(EncryptedStrings.encodedString21, Math.max(0L, currentWallClock - levelStartWallClock.get(levelName)));
        }
        copyParams(parseJsonToMap(paramsJson), params);
        trackEvent2(EncryptedStrings.encodedString23, params);

        try {
            if (isUmengConfigured()) {
                UMGameAgent.failLevel(levelName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 自定义指标追踪
    public static void trackMetric(String metricName, int metricId, double value) {
        // metricId goes in as an Integer and value as a Double, so both reach the Bundle as
        // numbers.
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString24, metricName);
        params.put(EncryptedStrings.encodedString25, metricId);
        params.put(EncryptedStrings.encodedString26, value);
        trackEvent2(EncryptedStrings.encodedString27, params);
    }

    public static void trackCount(String countName, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString28, countName);
        params.put(EncryptedStrings.encodedString29, count);
        // Plain counts and labelled counts use different event names, encodedString30 here and
        // encodedString32 below.
        trackEvent2(EncryptedStrings.encodedString30, params);
    }

    public static void trackCountWithLabel(String countName, int count, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put(EncryptedStrings.encodedString28, countName);
        params.put(EncryptedStrings.encodedString29, count);
        params.put(EncryptedStrings.encodedString31, label);
        trackEvent2(EncryptedStrings.encodedString32, params);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 工具方法
    /**
     * JSON转Map
     */
    private static Map<String, Object> parseJsonToMap(String json) {
        // Returns null, not an empty map, for empty input or a parse error; copyParams and
        // addCommonParams both accept null.
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // opt keeps org.json types, so nested objects stay JSONObject or JSONArray and
                    // JSON null stays JSONObject.NULL; toBundle skips those, while toStringMap
                    // turns them into text.
                    Object value = jsonObject.opt(key);
                    map.put(key, value);
                }
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 参数拷贝
     */
    private static void copyParams(Map<String, Object> source, Map<String, Object> target) {
        if (source == null) return;
        // putAll overwrites keys already in target, so source values win on a clash.
        target.putAll(source);
    }

    /**
     * Map转Bundle
     */
    private static Bundle toBundle(Map<String, Object> data) {
        Bundle bundle = new Bundle();
        // A null map gives an empty Bundle, which the SDKs receive as an event with no parameters.
        if (data == null) return bundle;

        for (String key : data.keySet()) {
            Object value = data.get(key);

            // 类型检查与存入
            if (value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) value);
            if (value instanceof Byte)
                bundle.putByte(key, (Byte) value);
            if (value instanceof Short)
                bundle.putShort(key, (Short) value);
            if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            if (value instanceof Long)
                bundle.putLong(key, (Long) value);
            if (value instanceof Float)
                bundle.putFloat(key, (Float) value);
            if (value instanceof Double)
                bundle.putDouble(key, (Double) value);
            if (value instanceof String)
                bundle.putString(key, (String) value);
            if (value instanceof boolean[])
                bundle.putBooleanArray(key, (boolean[]) value);
            if (value instanceof byte[])
                bundle.putByteArray(key, (byte[]) value);
            if (value instanceof short[])
                bundle.putShortArray(key, (short[]) value);
            if (value instanceof int[])
                bundle.putIntArray(key, (int[]) value);
            if (value instanceof long[])
                bundle.putLongArray(key, (long[]) value);
            if (value instanceof float[])
                bundle.putFloatArray(key, (float[]) value);
            if (value instanceof double[])
                bundle.putDoubleArray(key, (double[]) value);
            if (value instanceof String[])
                bundle.putStringArray(key, (String[]) value);
            // Any ArrayList is stored as a string list whatever its element type.
            if (value instanceof ArrayList)
                bundle.putStringArrayList(key, (ArrayList) value);
        }

        return bundle;
    }

    /**
     * Map<String,Object>转Map<String,String>
     */
    private static Map<String, String> toStringMap(Map<String, Object> data) {
        // Null in gives null out; null values are dropped and the rest use toString, e.g. Integer
        // 3 becomes "3" and Boolean true becomes "true".
        if (data == null) return null;

        Map<String, String> stringMap = new HashMap<>();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null) {
                stringMap.put(key, value.toString());
            }
        }
        return stringMap;
    }

    /**
     * 获取网络类型
     */
    private static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return 0;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // 0 means no service, no active network, or one not yet connecting or connected.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return 0;
        }

        // Adds 1 so no connection stays distinct from type 0; TYPE_MOBILE (0) gives 1 and
        // TYPE_WIFI (1) gives 2.
        return networkInfo.getType() + 1;
    }

    /**
     * 获取飞行模式状态
     */
    private static int isAirplaneModeOn() {
        boolean airplaneOn;
        // From API 17 the airplane setting is read from Settings.Global, before that from
        // Settings.System; a missing value counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            airplaneOn = Settings.Global.getInt(appContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            airplaneOn = Settings.System.getInt(appContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }

        // Returned as 1 or 0 so it fits the numeric common parameters.
        return airplaneOn ? 1 : 0;
    }

    /**
     * 读取系统设置项，未设置时视为1
     */
    private static int readSettingFlag() {
        try {
            boolean flagSet;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A missing setting defaults to 1 and so gives 1; any stored value other than 1
                // gives 0.
                flagSet = Settings.Global.getInt(appContext.getContentResolver(),
                        settingKey, 1) == 1;
            } else {
                flagSet = Settings.Secure.getInt(appContext.getContentResolver(),
                        settingKey, 1) == 1;
            }

            return flagSet ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading also gives 0.
            return 0;
        }
    }

    /**
     * 解析过滤器列表（支持正则表达式和精确匹配）
     */
    private static List<Object> parseFilterList(String commaSeparated) {
        // Null disables filtering, but an empty string yields one empty token, which matches only
        // an empty event name.
        if (commaSeparated == null) return null;

        List<Object> filters = new ArrayList<>();
        for (String token : commaSeparated.split(",")) {
            if (token == null) continue;
            token = token.trim();

            // e.g. "login, @level_.*" yields the string login and the pattern level_.*; an invalid
            // pattern throws from Pattern.compile and escapes init2.
            if (token.startsWith("@")) {
                // 正则表达式
                filters.add(Pattern.compile(token.substring(1)));
            } else {
                // 精确匹配
                filters.add(token);
            }
        }

        return filters;
    }

    /**
     * 检查事件名称是否匹配过滤器
     */
    private static boolean matchesFilter(List<Object> filters, String eventName) {
        if (filters == null) {
            return true; // 无过滤器意味着允许所有
        }

        // Strings need exact equality and patterns must match the whole name, so level_.* matches
        // level_end but not my_level_end; an empty list admits nothing.
        for (Object filter : filters) {
            if (filter instanceof String && filter.equals(eventName)) {
                return true;
            }
            if (filter instanceof Pattern) {
                Pattern pattern = (Pattern) filter;
                if (pattern.matcher(eventName).matches()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 页面追踪器
     */
    static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Timing and the Analytics3 calls apply only to activities Analytics3 accepts, while the
         * Adjust calls run for every activity once Adjust is configured.
         */
        @Override
        public final void onActivityPaused(Activity activity) {
            // On pause the order is Analytics3.onPause, then the session-duration event, then the
            // pause message.
            if (Analytics3.isTrackedActivity(activity)) {

                Analytics3.onPause();

                // 结束前台时段
                AnalyticsManager2.recordSessionDuration();

                Analytics3.sendMessage(
                        EncryptedStrings.encodedString01,
                        EncryptedStrings.encodedString04,
                        AnalyticsManager2.buildAppInfoJson()
                );
            }

            if (AnalyticsManager2.isAdjustEnabled()) {
                AdjustInstance adjust = Adjust.a();
                if (adjust.a(null)) {
                    adjust.t.k();
                }
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Resume mirrors pause in reverse: durations are flushed and the message sent before
            // Analytics3.onResume.
            if (Analytics3.isTrackedActivity(activity)) {
                // 应用回到前台 - 刷新时长
                AnalyticsManager2.flushDurations();

                Analytics3.sendMessage(
                        EncryptedStrings.encodedString01,
                        EncryptedStrings.encodedString05,
                        AnalyticsManager2.buildAppInfoJson()
                );

                Analytics3.onResume();

            }

            if (AnalyticsManager2.isAdjustEnabled()) {
                AdjustInstance adjust = Adjust.a();
                if (adjust.a(null)) {
                    adjust.t.f();
                }
            }
        }

        @Override public final void onActivityDestroyed(Activity activity) {
            if (Analytics3.isTrackedActivity(activity)) {
                Analytics3.onDestroy();
            }
        }

        @Override public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (Analytics3.isTrackedActivity(activity)) {
                Analytics3.onCreate();
            }

            // Same conditions as the push registration in init2, checked again on each activity
            // creation.
            if (AnalyticsManager2.analyticsConfig != null && !TextUtils.isEmpty(AnalyticsManager2.analyticsConfig.extraOne)) {
                if (!TextUtils.isEmpty(AnalyticsManager2.analyticsConfig.extraTwo)) {
                    PushAgent.getInstance(AnalyticsManager2.appContext).onAppStart();
                }
            }

            SharedPreferences preferences = AnalyticsManager2.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            boolean committed = false;

            long currentTime = System.currentTimeMillis();
            // Whole days since DateUtils2.startOfDay of the install time, by integer division;
            // e.g. a gap of 90,000,000 ms gives day 1.
            long daysInStart = (currentTime - DateUtils2.startOfDay(DeviceInfo3.getFirstInstallTime(activity))) / 86400000L;

            // 距安装第N天（N在0-7之间）首次启动时记录一次
            if (daysInStart >= 0 && daysInStart <= 7) {
                String eventId = EncryptedStrings.encodedString35 + daysInStart;
                if (!preferences.contains(eventId)) {
                    AnalyticsManager2.trackEvent2(eventId, null);
                    editor.putLong(eventId, currentTime);
                    committed = true;
                }
            }

            // 首次记录时间
            if (!preferences.contains(EncryptedStrings.encodedString36)) {
                editor.putLong(EncryptedStrings.encodedString36, currentTime);
                committed = true;
            }

            // On the first run the value just put is not yet visible through preferences, so the
            // currentTime default yields the same day 0.
            long daysInInstall = (currentTime - DateUtils2.startOfDay(preferences.getLong(EncryptedStrings.encodedString36, currentTime))) / 86400000L;

            // 距首次记录第N天（N在0-7之间）首次启动时记录一次
            if (daysInInstall >= 0 && daysInInstall <= 7) {
                String eventId = EncryptedStrings.encodedString37 + daysInInstall;
                if (!preferences.contains(eventId)) {
                    AnalyticsManager2.trackEvent2(eventId, null);
                    editor.putLong(eventId, currentTime);
                    committed = true;
                }
            }

            // One apply covers all markers written above and is skipped when nothing changed.
            if (committed) {
                editor.apply();
            }
        }

        /**
         * Start, stop and save-state need no work; session timing hangs on pause and resume
         * instead.
         */
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }
}
