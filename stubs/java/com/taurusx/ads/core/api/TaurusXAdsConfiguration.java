// Stand-in for the TaurusX ad SDK's init settings (com.taurusx.ads.core.api.TaurusXAdsConfiguration),
// read by the deprecated AdsFramework.initialize.
package com.taurusx.ads.core.api;

import com.taurusx.ads.core.api.segment.Segment;

public final class TaurusXAdsConfiguration {
    private final String appId;
    private final boolean logEnable;
    private final boolean testMode;
    private final String testServer;
    private final Segment segment;

    public TaurusXAdsConfiguration(String appId, boolean logEnable, boolean testMode, String testServer, Segment segment) {
        this.appId = appId;
        this.logEnable = logEnable;
        this.testMode = testMode;
        this.testServer = testServer;
        this.segment = segment;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getTestServer() {
        return testServer;
    }

    public Segment getSegment() {
        return segment;
    }
}
