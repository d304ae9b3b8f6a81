/*
 * Polls a Condition on a Handler: poller checks it and, until it reports done, posts itself again
 * after delayMillis. The caller must post poller the first time, and finished tells whether
 * another run is pending.
 */
package xyz.synovan;

import android.os.Handler;

public final class RepeatingTask {
    final Condition condition;
    long delayMillis;
    public boolean finished = false;
    public long interval;
    public final Handler handler;
    public final Runnable poller;

    public RepeatingTask(Handler handler, Condition condition, long interval, long delayMillis) {
        this.poller = new Runnable() {
            @Override
            public final void run() {
                boolean done;
                try {
                    if (RepeatingTask.this.condition != null) {
                        done = RepeatingTask.this.condition.check();
                    } else {
                        // A null condition counts as done, so the first run ends the polling.
                        done = true;
                    }
                } catch (Throwable e) {
                    // When check throws, the poller is still rescheduled before the error is
                    // rethrown to the handler's looper.
                    RepeatingTask.this.handler.postDelayed(this, RepeatingTask.this.delayMillis);
                    RepeatingTask.this.finished = true;
                    throw e;
                }
                if (!done) {
                    RepeatingTask.this.handler.postDelayed(this, RepeatingTask.this.delayMillis);
                }
                // true while the task has been posted again
                RepeatingTask.this.finished = !done;
            }
        };
        this.handler = handler;
        this.condition = condition;
        this.interval = interval;
        this.delayMillis = delayMillis;
    }

    public static interface Condition {
        boolean check();
    }
}
