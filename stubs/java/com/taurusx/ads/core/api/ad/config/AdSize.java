// Stand-in for the TaurusX ad SDK's express-ad size (com.taurusx.ads.core.api.ad.config.AdSize), in dp.
package com.taurusx.ads.core.api.ad.config;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
