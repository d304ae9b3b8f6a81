// Stand-in for the TaurusX ad SDK's auto-load ("CL") settings (com.taurusx.ads.core.api.ad.CLConfig),
// set by the app or read from an ad unit's "auto_load" config.
package com.taurusx.ads.core.api.ad;

import org.json.JSONObject;

public class CLConfig {
    private boolean enable = true;
    private int cacheCount = 1;
    private int minErrorTime;
    private int maxErrorTime;
    private int minFreezeTime;
    private int maxFreezeTime;
    private float delayFactor = 1f;

    /** A missing object gives null: the unit has no auto-load config. */
    public static CLConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CLConfig config = new CLConfig();
        config.enable = json.optInt("enable", 0) == 1;
        config.cacheCount = json.optInt("cache_count", 1);
        config.minErrorTime = json.optInt("min_error_time") * 1000;
        config.maxErrorTime = json.optInt("max_error_time") * 1000;
        config.minFreezeTime = json.optInt("min_freeze_time") * 1000;
        config.maxFreezeTime = json.optInt("max_freeze_time") * 1000;
        config.delayFactor = (float) json.optDouble("delay_factor", 1);
        return config;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getMinErrorTime() {
        return minErrorTime;
    }

    public int getMaxErrorTime() {
        return maxErrorTime;
    }

    public int getMinFreezeTime() {
        return minFreezeTime;
    }

    public int getMaxFreezeTime() {
        return maxFreezeTime;
    }

    public float getDelayFactor() {
        return delayFactor;
    }
}
