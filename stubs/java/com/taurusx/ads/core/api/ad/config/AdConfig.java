// Stand-in for the TaurusX ad SDK's per-load ad settings (com.taurusx.ads.core.api.ad.config.AdConfig),
// handed to each line-item adapter.
package com.taurusx.ads.core.api.ad.config;

public class AdConfig {
    private boolean muted;
    private AdSize expressAdSize;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
    }

    public AdSize getExpressAdSize() {
        return expressAdSize;
    }
}
