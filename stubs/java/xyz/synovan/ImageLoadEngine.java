// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the engine that runs load tasks on the configured executors.
package xyz.synovan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoadEngine {
    public final ImageLoaderConfig config;
    public final Executor taskExecutor;
    public final Executor cachedTaskExecutor;
    public final Map<Integer, String> pendingTasks = Collections.synchronizedMap(new HashMap<Integer, String>());
    public final Map<String, ReentrantLock> loadLocks = new WeakHashMap<>();

    ImageLoadEngine(ImageLoaderConfig config) {
        this.config = config;
        this.taskExecutor = config.taskExecutor;
        this.cachedTaskExecutor = config.cachedTaskExecutor;
    }
}
