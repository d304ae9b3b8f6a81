// Stand-in for the store app's install-referrer service, which cannot be had here: it answers with
// the referrer details that a test or the example gives it for a package. Until it is given any,
// the store counts as not installed.
package com.android.vending;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallReferrerStore {
    private static final Map<String, Bundle> referrers = new ConcurrentHashMap<String, Bundle>();

    private InstallReferrerStore() {
    }

    public static void setReferrer(String packageName, String referrer, long clickSeconds, long installBeginSeconds) {
        Bundle b = new Bundle();
        b.putString("install_referrer", referrer);
        b.putLong("referrer_click_timestamp_seconds", clickSeconds);
        b.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        referrers.put(packageName, b);
    }

    /** Takes the store away again. */
    public static void clear() {
        referrers.clear();
    }

    public static boolean isInstalled() {
        return !referrers.isEmpty();
    }

    /** A copy of the package's details, or null when the store has none for it. */
    public static Bundle getInstallReferrer(String packageName) {
        Bundle b = referrers.get(packageName);
        return b != null ? new Bundle(b) : null;
    }
}
