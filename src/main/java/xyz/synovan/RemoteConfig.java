/*
 * Keeps one struct of type T, starting from the JSON text stored in the prefs and then refreshed
 * from a config server. The constructor reads the stored text and posts sync on the main looper.
 * sync hands fetch to a single daemon worker, which makes the HTTP GET, sends an analytics event
 * and posts the outcome back to the main thread. That runnable schedules the next sync and, for a
 * changed value, stores the text and notifies listeners. After construction, value changes only in
 * that main-thread runnable and is read from any thread, hence volatile.
 */
package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A config struct kept on the config server under the app id: fetched at build and every
 * syncInterval after (retryDelay after a failed fetch, when positive), kept in the prefs so the
 * last one is there at the next start. The server answers the struct's JSON form; listeners hear
 * of each new value on the main thread.
 */
public final class RemoteConfig<T extends Struct> {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);

    /**
     * The config server's base URL, set by the host. While it is null nothing is fetched and the
     * stored config stays.
     */
    public static volatile String server;

    public interface Listener {
        void onConfigUpdated();
    }

    public interface AnalyticsSink {
        void trackEvent(String type, Map<String, Object> attrs);
    }

    /**
     * The builder itself is kept, so its public fields prefs, analytics, retryDelay and
     * syncInterval are read again at each sync, and changes made after build take effect then;
     * prefsKey is fixed at build.
     */
    private final Builder<T> options;
    private final String prefsKey;
    private final T startValue;
    private volatile T value;
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs fetches one at a time; as a daemon thread it does not keep the VM from
     * exiting.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "remote-config");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs on the main handler and only queues fetch on the worker, so the network call never runs
     * on the main thread.
     */
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            });
        }
    };

    private RemoteConfig(Builder<T> builder) {
        this.options = builder;
        // secondaryKey, when set, names the prefs entry in place of key; the server request still
        // uses key.
        this.prefsKey = builder.secondaryKey != null ? builder.secondaryKey : builder.key;
        this.startValue = read(builder.prefs != null ? builder.prefs.getString(prefsKey, null) : null);
        this.value = startValue;
        // Posting rather than calling lets the constructor return at once; the first fetch starts
        // when the main looper reaches it.
        mainHandler.post(sync);
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The value stored at build, from an earlier start; null when there was none.
     */
    public T get() {
        return startValue;
    }

    /**
     * The latest value: fetched, or else the one stored.
     */
    public T getValue() {
        return value;
    }

    /**
     * Null text, or text that fails to parse, gives null, so a bad stored entry counts as no
     * stored value.
     */
    private T read(String json) {
        if (json == null) {
            return null;
        }
        try {
            return StructSerializer.fromJson(new JSONObject(json), options.type);
        } catch (Exception e) {
            return null;
        }
    }

    private void fetch() {
        // Read once into a local, so one request uses a single base even if server changes
        // meanwhile.
        String base = server;
        if (base == null) {
            // Without a server, the next try comes after retryDelay if it is positive, else after
            // syncInterval: retryDelay 0 and syncInterval 60000 wait one minute. No event is sent.
            mainHandler.postDelayed(sync, options.retryDelay > 0 ? options.retryDelay : options.syncInterval);
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("key", options.key);
        HttpURLConnection connection = null;
        T fetched = null;
        String text = null;
        try {
            Uri uri = Uri.parse(base).buildUpon().appendPath("adconfig")
                    .appendQueryParameter("app_id", options.appId)
                    .appendQueryParameter("key", options.key)
                    .appendQueryParameter("version", options.version).build();
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            attrs.put("code", code);
            // Only a 200 answer is read; any other code leaves fetched null and counts as a
            // failure.
            if (code == HttpURLConnection.HTTP_OK) {
                text = readAll(connection.getInputStream());
                fetched = read(text);
            }
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end here; if no response came, code is missing
            // from attrs.
            logger.warn("remote config fetch failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // success means a struct was parsed, not just that the server answered 200: a 200 whose
        // body is not valid JSON reports false.
        attrs.put("success", fetched != null);
        if (options.analytics != null) {
            options.analytics.trackEvent("remote_config_sync", attrs);
        }
        final T update = fetched;
        final String updateText = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (update == null) {
                    mainHandler.postDelayed(sync, options.retryDelay > 0 ? options.retryDelay : options.syncInterval);
                    return;
                }
                // The regular sync is scheduled before the comparison, so an unchanged value still
                // keeps the cycle going.
                mainHandler.postDelayed(sync, options.syncInterval);
                // With a T that keeps Object's equals this never matches, so every successful
                // fetch is stored and announced.
                if (update.equals(value)) {
                    return;
                }
                value = update;
                if (options.prefs != null) {
                    // The raw server text is stored, and the constructor parses it at the next
                    // start; apply writes it in the background.
                    options.prefs.edit().putString(prefsKey, updateText).apply();
                }
                List<Listener> current;
                synchronized (RemoteConfig.this) {
                    // A copy taken under the lock lets listeners run unlocked and lets addListener
                    // proceed during the calls.
                    current = new ArrayList<Listener>(listeners);
                }
                for (Listener listener : current) {
                    listener.onConfigUpdated();
                }
            }
        });
    }

    /**
     * The stream is closed even when reading or decoding fails.
     */
    private static String readAll(InputStream in) throws Exception {
        try {
            return new String(IoUtils.readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The constructor's values are required. Among the public fields, null prefs turns off storage
     * and null analytics turns off events, and with both delays at 0 each next sync is posted with
     * no wait.
     */
    public static final class Builder<T extends Struct> {
        final Context context;
        final Class<T> type;
        final String appId;
        final String appKey;
        final String secret;
        final String key;
        final String version;
        public SharedPreferences prefs;
        public String secondaryKey;
        public AnalyticsSink analytics;
        public long retryDelay;
        public long syncInterval;

        public Builder(Context context, Class<T> type, String appId, String appKey, String secret, String key,
                       String version) {
            this.context = context;
            this.type = type;
            this.appId = appId;
            this.appKey = appKey;
            this.secret = secret;
            this.key = key;
            this.version = version;
        }

        public RemoteConfig<T> build() {
            return new RemoteConfig<T>(this);
        }
    }
}
