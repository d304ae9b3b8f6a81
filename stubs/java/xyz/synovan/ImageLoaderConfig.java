// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the loader's configuration and its builder.
package xyz.synovan;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ImageLoaderConfig {
    public enum QueueType {
        FIFO, LIFO
    }

    public final Context context;
    public final ImageOptions options;
    public final Executor taskExecutor;
    public final Executor cachedTaskExecutor;
    public final boolean customTaskExecutor;
    public final boolean customCachedTaskExecutor;
    public final ImageDiskCache diskCache;
    public final ImageMemoryCache memoryCache;
    public final DefaultFileNameGenerator fileNameGenerator;
    public final DefaultImageDownloader downloader;
    public final DefaultImageDecoder decoder;

    public ImageLoaderConfig(Builder builder, byte unused) {
        context = builder.context;
        options = builder.options;
        taskExecutor = builder.taskExecutor;
        cachedTaskExecutor = builder.cachedTaskExecutor;
        customTaskExecutor = builder.customTaskExecutor;
        customCachedTaskExecutor = builder.customCachedTaskExecutor;
        diskCache = builder.diskCache;
        memoryCache = builder.memoryCache;
        fileNameGenerator = builder.fileNameGenerator;
        downloader = builder.downloader;
        decoder = builder.decoder;
    }

    public static final class Builder {
        public final Context context;
        public ImageOptions options;
        public Executor taskExecutor;
        public Executor cachedTaskExecutor;
        public boolean customTaskExecutor;
        public boolean customCachedTaskExecutor;
        public int poolSize = 3;
        public int threadPriority = Thread.NORM_PRIORITY - 2;
        public QueueType queueType = QueueType.FIFO;
        public ImageDiskCache diskCache;
        public long diskCacheSize;
        public int diskCacheFileCount;
        public DefaultFileNameGenerator fileNameGenerator;
        public ImageMemoryCache memoryCache;
        public int memoryCacheSize;
        public boolean useKeyComparator;
        public DefaultImageDownloader downloader;
        public DefaultImageDecoder decoder;
        public boolean verboseLogging;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder options(ImageOptions options) {
            this.options = options;
            return this;
        }

        /** What was not set gets the library's default; a supplied executor is marked custom. */
        public ImageLoaderConfig build() {
            if (taskExecutor == null) {
                taskExecutor = ImageLoaderDefaults.createExecutor(poolSize, threadPriority, queueType);
            } else {
                customTaskExecutor = true;
            }
            if (cachedTaskExecutor == null) {
                cachedTaskExecutor = ImageLoaderDefaults.createExecutor(poolSize, threadPriority, queueType);
            } else {
                customCachedTaskExecutor = true;
            }
            if (fileNameGenerator == null) {
                fileNameGenerator = new DefaultFileNameGenerator();
            }
            if (diskCache == null) {
                diskCache = ImageLoaderDefaults.createDiskCache(context, fileNameGenerator, diskCacheSize, diskCacheFileCount);
            }
            // useKeyComparator is never read, so the memory cache is never wrapped in
            // KeyComparingMemoryCache; the image-loading library wraps it when that option is set.
            if (memoryCache == null) {
                memoryCache = new SizeLimitedMemoryCache(memoryCacheSize > 0 ? memoryCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8));
            }
            if (downloader == null) {
                downloader = new DefaultImageDownloader(context);
            }
            if (decoder == null) {
                decoder = new DefaultImageDecoder(verboseLogging);
            }
            if (options == null) {
                options = new ImageOptions.Builder().build();
            }
            return new ImageLoaderConfig(this, (byte) 0);
        }
    }
}
