/*
 * Static facade over the analytics core. init builds one session manager, data store, activity
 * tracker and event manager from a Config and keeps them in static fields that the other methods
 * read. Header getters read keys from the data store's JSON header and return an empty string
 * before init; getAbSdkVersion and getValue return null instead. Event calls turn their payload
 * into a JSON string and hand an EventRecord to EventManager.receive. init must run before
 * getNetworkClient and isReady, which read the shared state directly, and before setDebug, which
 * throws IllegalStateException otherwise.
 */
package xyz.synovan;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.json.JSONObject;

import sdk.analytics.core.common.EventDispatcher;
import sdk.analytics.core.common.Logger2;
import sdk.analytics.core.event.EventManager;
import sdk.analytics.core.lifecycle.ActivityTracker;
import sdk.analytics.core.model.EventRecord;
import sdk.analytics.core.state.DataStore;
import sdk.analytics.core.state.SessionManager;
import sdk.analytics.core.util.ValueReader;
import sdk.analytics.logging.LogManager;

public final class Analytics2 {
    /**
     * Assigned once inside init; volatile so other threads see the instance that init publishes.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static volatile sdk.analytics.core.state.SessionManager sessionManager;
    @SuppressLint({"StaticFieldLeak"})
    public static volatile sdk.analytics.core.state.DataStore dataStore;
    public static ConfigProvider configProvider;
    public static Application application;
    public static volatile sdk.analytics.core.lifecycle.ActivityTracker activityTracker;
    public static sdk.analytics.core.event.EventManager eventManager;
    /**
     * Stays 0 until init has built every component, then becomes 1.
     */
    public static int initState = 0;
    public static volatile boolean enabled;

    /**
     * Only logs; every member of the class is static and used without an instance.
     */
    public Analytics2() {
        Logger2.log("U SHALL NOT PASS!", null);
    }

    public static void addEventListener(EventListener eventListener) {
        EventDispatcher.getInstance().addListener(eventListener);
    }

    /**
     * Marks the current page stopped, removes it from the manager's pages and clears the reference
     * so nothing stays current; does nothing before init or when no page is current.
     */
    public static void stopPageTracking() {
        if (eventManager != null) {
            EventManager eventManager2 = eventManager;
            if (eventManager2.currentPage != null) {
                eventManager2.currentPage.stopped = true;
                eventManager2.pages.remove(eventManager2.currentPage);
                eventManager2.currentPage = null;
            }
        }
    }

    @AnyThread
    public static void setLogSink(@Nullable LogSink logSink) {
        LogManager.setSink(logSink);
    }

    /**
     * Returns null before init.
     */
    public static Config getConfig() {
        if (sessionManager != null) {
            return sessionManager.config;
        }
        return null;
    }

    public static ConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * Prefers the caller-supplied networkClient and falls back to defaultNetwork, which Config
     * sets to a DefaultNetwork unless reassigned.
     */
    public static NetworkClient getNetworkClient() {
        Config config = sessionManager.config;
        if (config.networkClient != null) {
            return config.networkClient;
        }
        return config.defaultNetwork;
    }

    public static Context getContext() {
        return application;
    }

    public static String getSsid() {
        if (dataStore != null) {
            return dataStore.header.optString("ssid", "");
        }
        return "";
    }

    public static String getDeviceId() {
        if (dataStore != null) {
            return dataStore.getDeviceId();
        }
        return "";
    }

    public static String getUdid() {
        if (dataStore != null) {
            return dataStore.header.optString("udid", "");
        }
        return "";
    }

    public static String getAid() {
        if (dataStore != null) {
            return dataStore.header.optString("aid", "");
        }
        return "";
    }

    public static String getBdDid() {
        if (dataStore != null) {
            return dataStore.header.optString("bd_did", "");
        }
        return "";
    }

    /**
     * Unlike the other header getters, returns null rather than an empty string before init.
     */
    public static String getAbSdkVersion() {
        if (dataStore != null) {
            return dataStore.header.optString("ab_sdk_version", "");
        }
        return null;
    }

    /**
     * Reads dataStore without a null check, so init must have run.
     */
    public static boolean isReady() {
        return dataStore.isReady();
    }

    public static boolean isSupported() {
        return true;
    }

    @Nullable
    public static JSONObject getHeader() {
        // The RuntimeException is only passed to the logger, not thrown; the caller just gets
        // null.
        if (dataStore == null) {
            Logger2.log("U SHALL NOT PASS!", new RuntimeException("init come first"));
            return null;
        }
        return dataStore.getHeader();
    }

    /**
     * Looks up str in the header through ValueReader with t as the default; before init it returns
     * null, not t.
     */
    public static <T> T getValue(String str, T t) {
        if (dataStore != null) {
            return ValueReader.read(dataStore.header, str, t);
        }
        return null;
    }

    /**
     * Ignored before init.
     */
    public static void setCustomHeaders(HashMap<String, Object> hashMap) {
        if (dataStore != null) {
            dataStore.setCustomHeaders(hashMap);
        }
    }

    /**
     * Unlike the other setters here, this throws before init. While the store is not yet ready it
     * also stores a null sim_serial_number.
     */
    public static void setDebug(boolean z) {
        if (dataStore == null) {
            throw new IllegalStateException("Applog还未init()");
        }
        DataStore dataStore2 = dataStore;
        dataStore2.debug = z;
        if (!dataStore2.isReady()) {
            dataStore2.put("sim_serial_number", (Object) null);
        }
    }

    /**
     * An empty name is only logged; the event is still recorded. Params travel as their JSON
     * string, or null when absent.
     */
    public static void trackEvent(@NonNull String str, @Nullable JSONObject jSONObject) {
        String str2 = null;
        if (TextUtils.isEmpty(str)) {
            Logger2.log("eventName is empty", null);
        }
        if (jSONObject != null) {
            str2 = jSONObject.toString();
        }
        EventManager.receive(new EventRecord(str, false, str2));
    }

    /**
     * Copies each Bundle entry into a JSONObject. A null or empty Bundle sends null params, and if
     * copying throws partway, the partly filled object is still sent.
     */
    public static void trackBundle(@NonNull String str, @Nullable Bundle bundle) {
        JSONObject jSONObject = null;
        if (bundle != null) {
            try {
                if (!bundle.isEmpty()) {
                    jSONObject = new JSONObject();
                    for (String str2 : bundle.keySet()) {
                        jSONObject.put(str2, bundle.get(str2));
                    }
                }
            } catch (Throwable th) {
                Logger2.log("U SHALL NOT PASS!", th);
            }
        }
        trackEvent(str, jSONObject);
    }

    /**
     * Does nothing before init.
     */
    public static void flush() {
        if (eventManager != null) {
            eventManager.flush(null, true);
        }
    }

    /**
     * Synchronized on the class and guarded by application == null, so only the first call builds
     * components; later calls, even with a different Config, are ignored.
     */
    public static void init(@NonNull Context context, @NonNull Config config) {
        synchronized (Analytics2.class) {
            if (application == null) {
                Logger2.init(context, config.tag);
                Logger2.log("Inited Begin", null);
                // Keeps the application context rather than the given one; the cast requires
                // getApplicationContext to return an Application.
                application = (Application) context.getApplicationContext();
                // Order matters: the data store and event manager both take the session manager,
                // and the event manager also takes the data store.
                sessionManager = new SessionManager(application, config);
                dataStore = new DataStore(application, sessionManager);
                activityTracker = new ActivityTracker(config.filter);
                eventManager = new EventManager(application, sessionManager, dataStore);
                // The tracker is built either way but receives lifecycle callbacks only when the
                // config enables it.
                if (config.activityLifecycleTracking) {
                    application.registerActivityLifecycleCallbacks(activityTracker);
                }
                // Set after all components exist, so a nonzero initState implies the fields above
                // are filled.
                initState = 1;
                enabled = config.enabled;
                Logger2.log("Inited End", null);
            }
        }
    }
}
