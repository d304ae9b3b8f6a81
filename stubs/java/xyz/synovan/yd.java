// Stand-in for Adjust's background runner, which the code names in xyz.synovan as yd: a(task) runs
// the task on one background thread, in the order given.
package xyz.synovan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class yd {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "adjust-background");
        thread.setDaemon(true);
        return thread;
    });

    private yd() {
    }

    public static void a(Runnable task) {
        executor.execute(task);
    }
}
