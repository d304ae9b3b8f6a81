// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the default executors and disk cache.
package xyz.synovan;

import android.content.Context;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoaderDefaults {
    private ImageLoaderDefaults() {
    }

    public static ExecutorService createExecutor(int poolSize, final int threadPriority, ImageLoaderConfig.QueueType queueType) {
        // A LIFO queue takes the newest task first.
        BlockingQueue<Runnable> queue = queueType == ImageLoaderConfig.QueueType.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable runnable) {
                        return offerFirst(runnable);
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread is named "image-loader" and made a daemon; the image-loading
                // library numbers its threads by pool and thread and makes them non-daemon.
                Thread thread = new Thread(runnable, "image-loader");
                thread.setDaemon(true);
                thread.setPriority(threadPriority);
                return thread;
            }
        });
    }

    public static ImageDiskCache createDiskCache(Context context, DefaultFileNameGenerator fileNameGenerator, long maxSize, int maxFileCount) {
        return new ImageDiskCache(new File(context.getCacheDir(), "image-cache"), fileNameGenerator, maxSize, maxFileCount);
    }
}
