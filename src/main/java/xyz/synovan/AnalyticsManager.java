package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The core event store and uploader: Analytics.sendEvent queues each record with EventDispatcher,
 * and scheduleFlush posts the queue, as a JSON array of the records, to the config's upload URL.
 * It also holds the screen-recording session when recording is on.
 */
public class AnalyticsManager {
    static final Logger2 log = Logger2Factory.getLogger(AnalyticsManager.class);

    /** Param keys whose values Analytics.sendEvent moves into Article.author and Article.location. */
    public static final String authorKey = "authorKey";
    public static final String timestampKey = "timestampKey";

    private static final String PREFS_NAME = "AnalyticsManager";
    private static final String KEY_LAUNCHES = "launchCount";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";

    private static AnalyticsManager instance;

    /** Null until init. */
    public volatile Config config;
    /** The number of this launch, as text; the records' session id. Null until init. */
    public String launchCount;
    /** The id of the recording session (the records' video id); null when recording is off. */
    public String sessionId;
    public int segmentCounter;
    public int appVersionCode;
    public Context appContext;
    /** Null when recording is off. */
    public ScreenRecorder recorder;

    private final ExecutorService uploader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "analytics-upload");
        thread.setDaemon(true);
        return thread;
    });
    private boolean flushScheduled;

    private AnalyticsManager(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    /** The one manager. A null context (Analytics.context before it is set) gets the same one. */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        } else if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    public void init(Config config) {
        this.config = config;
        if (appContext != null) {
            appVersionCode = DeviceInfo3.getVersionCode(appContext);
            if (launchCount == null) {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
                prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
                launchCount = String.valueOf(launches);
            }
        }
        if (config.enableRecording && recorder == null) {
            recorder = new ScreenRecorder();
            sessionId = UUID.randomUUID().toString();
        }
        // Records queued before init go out now.
        scheduleFlush();
    }

    /** Uploads the queued records on the upload thread; calls made while one is pending join it. */
    public void scheduleFlush() {
        synchronized (this) {
            if (flushScheduled) {
                return;
            }
            flushScheduled = true;
        }
        uploader.execute(this::flush);
    }

    private void flush() {
        synchronized (this) {
            flushScheduled = false;
        }
        Config c = config;
        // Without an upload URL the records stay queued.
        if (c == null || StringUtils.isEmpty(c.uploadUrl)) {
            return;
        }
        List<Article> batch = EventDispatcher.takeAll();
        if (batch.isEmpty()) {
            return;
        }
        try {
            JSONArray records = new JSONArray();
            for (Article article : batch) {
                JSONObject json = new JSONObject();
                article.writeToJson(json);
                records.put(json);
            }
            post(c.uploadUrl, records.toString().getBytes(EncodedStringConstants.CHARSET_NAME));
            if (log.isVerboseEnabled()) {
                log.verbose("uploaded " + batch.size() + " records to " + c.uploadUrl);
            }
        } catch (Exception e) {
            // Kept for the next flush.
            EventDispatcher.putBack(batch);
            log.warnWithThrowable("upload failed, " + batch.size() + " records kept", e);
        }
    }

    private static void post(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=" + EncodedStringConstants.CHARSET_NAME);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("upload answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The device/user record (the one AnalyticsEncoder encodes as userInfo): the device token, the
     * app id, the config's channel, app key and version (none before init), and the device facts.
     */
    public RecordStruct buildDeviceInfo(Context context) {
        RecordStruct info = new RecordStruct();
        info.deviceToken = getDeviceToken(context);
        info.appId = launchCount;
        Config c = config;
        if (c != null) {
            info.channel = c.channel;
            info.appKey = c.appKey;
            info.appVersion = c.appVersion;
        }
        info.packageName = context.getPackageName();
        info.osVersion = Build.VERSION.RELEASE;
        info.deviceModel = Build.MODEL;
        return info;
    }

    /** An id made on first request and kept in the app's preferences. */
    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    /** The timestamp param in ms; 0 when it is absent or not a number. */
    public static long parseTimestamp(Map<String, Object> params) {
        Object value = params != null ? params.get(timestampKey) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value != null ? Long.parseLong(value.toString()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String toJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static class Config {
        public final String uploadUrl;
        public final String channel;
        public final String appKey;
        public final String appVersion;
        public final boolean enableTracking;
        public final boolean enableLogging;
        public final boolean enableRecording;

        /** The recording settings are taken but not kept: nothing reads them. */
        public Config(String uploadUrl, String channel, String appKey, String appVersion, boolean enableTracking,
                      boolean enableLogging, boolean enableRecording, int frameRate, int bitRate, int segmentSeconds,
                      float scale, int targetShortSide) {
            this.uploadUrl = uploadUrl;
            this.channel = channel;
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.enableTracking = enableTracking;
            this.enableLogging = enableLogging;
            this.enableRecording = enableRecording;
        }

        /**
         * Tracking and logging start on: with tracking off, Analytics.sendEvent throws for its
         * empty category, and with logging off for an empty event name.
         */
        public static class ConfigBuilder {
            public String uploadUrl;
            public String channel;
            public String appKey;
            public String appVersion;
            public boolean enableTracking = true;
            public boolean enableLogging = true;
            public boolean enableRecording;
            public int frameRate;
            public int bitRate;
            public int segmentSeconds;
            public float scale;
            public int targetShortSide;
        }
    }
}
