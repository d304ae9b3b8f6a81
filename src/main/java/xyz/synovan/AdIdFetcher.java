package xyz.synovan;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from Play services and keeps the last one read. Play services
 * refuse the main thread, so fetch must run on a worker.
 */
final class AdIdFetcher {
    private static final String PREFS_NAME = "adsdk_ad_id";
    private static final String KEY_AD_ID = "ad_id";

    interface AdIdListener {
        void onResult(String id);
    }

    private AdIdFetcher() {
    }

    /**
     * Answers on the calling thread with the id, or with "" when it cannot be read.
     */
    static void fetch(Context context, AdIdListener listener) {
        String id = "";
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (id == null) {
                id = "";
            }
            if (!id.isEmpty()) {
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_AD_ID, id).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onResult(id);
    }

    /**
     * The last id read, or "".
     */
    static String loadStored(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AD_ID, "");
    }
}
