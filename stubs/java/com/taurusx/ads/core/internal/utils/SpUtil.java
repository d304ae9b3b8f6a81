// Stand-in for the TaurusX ad SDK's preference helper (com.taurusx.ads.core.internal.utils.SpUtil),
// over one SharedPreferences file. Unset strings read as "", unset longs as 0.
package com.taurusx.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtil {
    private static final SpUtil DEFAULT = new SpUtil();
    private SharedPreferences prefs;

    private SpUtil() {
    }

    public static SpUtil getDefault() {
        return DEFAULT;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("taurusx_sp", Context.MODE_PRIVATE);
        }
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
