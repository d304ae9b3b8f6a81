// Stand-in for the TaurusX ad SDK's visibility listener
// (com.taurusx.ads.core.api.listener.VisibilityChangeListener).
package com.taurusx.ads.core.api.listener;

public interface VisibilityChangeListener {
    void onVisibilityChange(boolean visible);
}
