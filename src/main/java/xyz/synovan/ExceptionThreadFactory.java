package xyz.synovan;

import java.util.concurrent.ThreadFactory;

public final class ExceptionThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        // Every thread it makes routes uncaught exceptions to a new UncaughtExceptionReporter.
        Thread thread = new Thread(runnable);
        thread.setUncaughtExceptionHandler(new UncaughtExceptionReporter());
        return thread;
    }
}
