/*
 * Holds the context, parsed model and listener for one VAST load, and posts errors to that
 * listener on the main looper. VastLoadTask fills vastModel on a background thread, and
 * VastAdPlayer reads it when showing.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VastLoader {
    Context context;
    VastModel vastModel;
    Listener listener;
    /**
     * Shared by sendError and VastLoadTask so that the ready and error callbacks posted through it
     * run on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VastLoader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener {
        void onReady();
        void onError(int error);
        void onComplete();
        void onClick();
        void onDismiss();
    }

    /**
     * Callable from any thread. With a null listener the error is dropped without a callback.
     */
    final void sendError(final int error) {
        VastLog.d("VASTPlayer", "sendError");
        if (listener != null) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    listener.onError(error);
                }
            });
        }
    }
}
