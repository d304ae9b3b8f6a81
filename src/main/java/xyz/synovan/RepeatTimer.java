package xyz.synovan;

import android.os.Handler;

/**
 * Ticks on the handler while started: the first tick baseDelay after start, then one every
 * maxDelay, until stop or until a tick returns true. Both delays are read when they are used, so
 * new values take effect from the next tick.
 */
public final class RepeatTimer {
    public interface Callback {
        /**
         * @return true to stop ticking
         */
        boolean onTick();
    }

    private final Handler handler;
    private final Callback callback;
    public long baseDelay;
    public long maxDelay;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!callback.onTick()) {
                handler.postDelayed(this, maxDelay);
            }
        }
    };

    public RepeatTimer(Handler handler, Callback callback, long baseDelay, long maxDelay) {
        this.handler = handler;
        this.callback = callback;
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }

    /**
     * Starts over: a pending tick is dropped.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, baseDelay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
