// Stand-in for the TaurusX ad SDK's impression listener (com.taurusx.ads.core.api.listener.ImpressionListener).
package com.taurusx.ads.core.api.listener;

public interface ImpressionListener {
    void onImpression();
}
