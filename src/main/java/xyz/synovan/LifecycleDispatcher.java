/*
 * Fans each activity lifecycle callback out to a shared set of listeners through one process-wide
 * instance. Code gets the instance from getInstance and adds listeners to the public set. Each
 * event method then calls the same method on every listener in turn. Each listener call is wrapped
 * in a catch of Exception and Error, so a failing listener is printed and the rest still run.
 */
package xyz.synovan;

import android.app.Activity;

import com.taurusx.ads.core.api.ad.lifecycle.LifecycleListener;

import java.util.HashSet;
import java.util.Set;

public final class LifecycleDispatcher implements LifecycleListener {
    /**
     * Created lazily on the first getInstance call and kept from then on.
     */
    private static LifecycleDispatcher instance;
    /**
     * Being a HashSet, it holds a listener added twice (by equals) only once, and its dispatch
     * order is unspecified. The iterator runs outside the try blocks. Adding or removing listeners
     * while a dispatch loop runs can throw ConcurrentModificationException to the caller and skip
     * the remaining listeners.
     */
    public final Set<LifecycleListener> listeners = new HashSet<>();

    /**
     * Private, so getInstance is the only way to obtain a dispatcher.
     */
    private LifecycleDispatcher() {
    }

    /**
     * Synchronized so that two threads calling at once share one instance instead of each creating
     * its own.
     */
    public static synchronized LifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    @Override
    public final void onCreate(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onCreate(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onStart(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onPause(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onResume(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onRestart(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onRestart(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStop(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onStop(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onDestroy(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every listener hears of the back press. The void return means nothing here reports whether
     * any listener handled it.
     */
    @Override
    public final void onBackPressed(Activity activity) {
        for(LifecycleListener listener: listeners) {
            try {
                listener.onBackPressed(activity);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
