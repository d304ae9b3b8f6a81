/*
 * Common contract for every ad format: load it with a request, extras and a listener, check it is
 * ready, show it, and pause, resume or destroy it. The shared main-thread handler is an implicit
 * static constant.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public interface Ad2 {
    Handler mainHandler = new Handler(Looper.getMainLooper());

    Object getExtra(String name);

    void load(Context context, AdRequest2 request, Map<String, Object> extras, AdListener2<Ad2> listener);

    void show(AdRequest2 request, AdListener2<Ad2> listener);

    boolean isReady();

    void pause();

    void destroy();

    void resume();
}
