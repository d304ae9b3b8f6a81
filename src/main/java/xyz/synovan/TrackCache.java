/*
 * Persists outgoing tracking URLs and JSON events as small files in one directory under the app's
 * files dir and hands them back for sending. Name prefixes separate the kinds: track_ and
 * domain_track_ for URLs, event_ for events. Writes run on a cached thread pool, and writes,
 * listings and deletes all lock on the singleton, so a listing never sees a file this class is
 * midway through writing. eventCount follows the number of event files, so EventReporter can test
 * its threshold without listing the directory.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class TrackCache {
    private final String tag;
    private final String cacheDirName;
    private final String trackPrefix;
    private final String domainTrackPrefix;
    private final String eventPrefix;

    private File cacheDir;
    private Context appContext;
    private ExecutorService executor;
    /**
     * Seeded from the event files on disk at construction, then raised per write and lowered per
     * deleted event file; it is never re-counted from disk afterwards.
     */
    AtomicInteger eventCount;

    private TrackCache() {
        tag = "TrackerCache";
        cacheDirName = "adsdk_track_cache";
        trackPrefix = "track_";
        domainTrackPrefix = "domain_track_";
        eventPrefix = "event_";

        // The SDK's default context must exist by the first getInstance() call; the cache
        // directory is created when missing.
        appContext = TaurusXAds.getDefault().getContext().getApplicationContext();

        String path = appContext.getFilesDir().getAbsolutePath();
        path = path.concat(File.separator).concat(cacheDirName);

        cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        executor = Executors.newCachedThreadPool();
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(eventPrefix);
            }
        });
        eventCount = new AtomicInteger(files != null ? files.length : 0);
    }

    /**
     * Returns every track file that has content and sets isDomain from its prefix; empty files are
     * skipped but not deleted. A domain_track_ name does not start with track_, so each file
     * matches exactly one prefix.
     */
    final synchronized List<CacheEntry> getTrackEntries() {
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(trackPrefix) || name.startsWith(domainTrackPrefix);
            }
        });

        List<CacheEntry> entries = new ArrayList<>();
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            String content = FileUtil.readFile(file);
            if (!TextUtils.isEmpty(content)) {
                CacheEntry entry = new CacheEntry();
                entry.fileName = file.getName();
                entry.content = content;
                entry.isTrack = true;
                entry.isDomain = entry.fileName.startsWith(domainTrackPrefix);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Stops once maxData non-empty entries are collected, and a maxData of 0 or less returns them
     * all. With maxData 20 and 25 files of which 3 are empty, reading continues until the 20th
     * non-empty file.
     */
    final synchronized List<CacheEntry> getEventEntries(int maxData) {
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(eventPrefix);
            }
        });

        List<CacheEntry> entries = new ArrayList<>();
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            String content = FileUtil.readFile(file);
            if (!TextUtils.isEmpty(content)) {
                CacheEntry entry = new CacheEntry();
                entry.fileName = file.getName();
                entry.content = content;
                entry.isTrack = false;
                entry.isDomain = false;
                entries.add(entry);
            }

            // Checked after every file, so an empty file does not count toward the limit.
            if (maxData > 0 && entries.size() == maxData) {
                break;
            }
        }
        return entries;
    }

    /**
     * An empty url returns before anything is queued. The file name joins the prefix, the URL's
     * hash code and the write time in millis, so hash 42 at time T gives track_42_T.
     */
    final void cacheTrack(String url, boolean isDomain) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (TrackCache.this) {
                    try {
                        new StringBuilder("cacheTrack: ").append(url);
                        String prefix = isDomain ? domainTrackPrefix : trackPrefix;
                        String fileName = prefix.concat(String.valueOf(url.hashCode()))
                                .concat("_").concat(String.valueOf(System.currentTimeMillis()));
                        FileUtil.writeFile(url, cacheDir, fileName);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The write runs later on a pool thread, so when cacheEvent returns the file may not exist yet
     * and eventCount lags behind.
     */
    final void cacheEvent(JSONObject eventObject) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (TrackCache.this) {
                    try {
                        String content = eventObject.toString();
                        "cacheEvent: ".concat(String.valueOf(content));
                        String base = eventPrefix.concat(String.valueOf(content.hashCode())).concat("_");
                        long time = System.currentTimeMillis();
                        String fileName = base.concat(String.valueOf(time));
                        // Bumps the time suffix until the name is free: with base event_7_, time
                        // 1000 and event_7_1000 already taken, event_7_1001 is tried next.
                        while (new File(cacheDir, fileName).exists()) {
                            fileName = base.concat(String.valueOf(++time));
                        }
                        FileUtil.writeFile(content, cacheDir, fileName);

                        // Raised only after writeFile returns, which keeps the count in step with
                        // the files written.
                        int count = eventCount.incrementAndGet();
                        new StringBuilder("Cache Event Count: ").append(count);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * eventCount is lowered only for event entries whose file still existed, so removing the same
     * entry twice counts once.
     */
    final synchronized void removeCache(CacheEntry entry) {
        try {
            "removeCache: ".concat(entry.fileName);
            File file = new File(cacheDir, entry.fileName);
            if (file.exists()) {
                file.delete();
                if (!entry.isTrack) {
                    int count = eventCount.decrementAndGet();
                    new StringBuilder("Cache Event Count: ").append(count);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * isTrack tells removeCache whether to adjust eventCount, and isDomain tells the senders
     * whether content is a full URL.
     */
    static final class CacheEntry {
        String fileName;
        String content;
        boolean isTrack;
        boolean isDomain;
    }

    private static volatile TrackCache instance;

    /**
     * Double-checked locking with a volatile field; the first call runs the constructor, which
     * reads the SDK context and counts the event files.
     */
    public static TrackCache getInstance() {
        if (instance == null) {
            synchronized (TrackCache.class) {
                if (instance == null) {
                    instance = new TrackCache();
                }
            }
        }
        return instance;
    }
}
