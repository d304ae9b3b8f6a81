/*
 * Read-only view over a Bundle of install referrer data, reading the referrer string and two
 * timestamps in seconds by fixed keys.
 */
package xyz.synovan;

import android.os.Bundle;

public final class ReferrerDetails {
    private final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    public final String getInstallReferrer() {
        return bundle.getString("install_referrer");
    }

    /**
     * Bundle.getLong returns 0 when the key is absent, so a missing timestamp reads as 0.
     */
    public final long getReferrerClickTimestampSeconds() {
        return bundle.getLong("referrer_click_timestamp_seconds");
    }

    public final long getInstallBeginTimestampSeconds() {
        return bundle.getLong("install_begin_timestamp_seconds");
    }
}
