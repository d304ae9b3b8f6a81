/*
 * Serves one fixed position set: stores the result of ClientPosition.clone at construction and,
 * for each request, posts that same object to the callback on the constructing thread's Looper,
 * ignoring the format.
 */
package xyz.synovan;

import android.os.Handler;

import com.taurusx.ads.core.api.stream.ClientPosition;

public final class CopiedPositionProvider implements PositionProvider {
    private final Handler handler = new Handler();
    final ClientPosition position;

    public CopiedPositionProvider(ClientPosition position) {
        this.position = ClientPosition.clone(position);
    }

    @Override
    public void requestPosition(String format, final PositionCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPositionReady(position);
            }
        });
    }
}
