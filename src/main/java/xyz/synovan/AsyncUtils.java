package xyz.synovan;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread, where the billing client is used. post hands a task over; call
 * runs a callable there (inline when already on it) and waits for its result, giving
 * defaultValue when it throws or does not answer in time.
 */
public final class AsyncUtils {
    private static final long CALL_TIMEOUT_MS = 5000;

    private AsyncUtils() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static <T> T call(Callable<T> callable, T defaultValue) {
        FutureTask<T> task = new FutureTask<>(callable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
        try {
            return task.get(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
