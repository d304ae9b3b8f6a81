/*
 * Singleton that holds the application context, a cached thread pool and the global EventConfig
 * that supplies the event URL to the senders.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackSender {
    private final String tag;

    private EventConfig config;
    public ExecutorService executor;
    Context appContext;

    private TrackSender() {
        tag = "Tracker";
        appContext = TaurusXAds.getDefault().getContext().getApplicationContext();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Refetches the global config while none is held or its event URL is empty, so a URL that
     * arrives later is picked up on the next call; once a URL is present, the held config is kept.
     */
    final EventConfig getConfig() {
        if (config == null || TextUtils.isEmpty(config.getEventUrl())) {
            config = AdConfigManager.getInstance().getGlobal(appContext);
        }
        return config;
    }

    private static volatile TrackSender instance;

    public static TrackSender getInstance() {
        if (instance == null) {
            synchronized (TrackSender.class) {
                if (instance == null) {
                    instance = new TrackSender();
                }
            }
        }
        return instance;
    }

    public interface TrackCallback {
        void onResult(boolean success);
    }
}
