package xyz.synovan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HttpDNS work pool (probes and their workers). Its threads hand uncaught exceptions to the
 * crash reporter.
 */
final class ThreadPool {
    private static ExecutorService executor;

    private ThreadPool() {
    }

    static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ExceptionThreadFactory());
        }
        return executor;
    }
}
