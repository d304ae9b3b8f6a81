/*
 * Contract for supplying ad positions asynchronously for a format, delivered through the callback.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.stream.ClientPosition;

public interface PositionProvider {

    void requestPosition(String format, PositionCallback callback);

    interface PositionCallback {
        void onPositionReady(ClientPosition pos);
    }
}
