// Stand-in for the TaurusX ad SDK's app-download manager (com.taurusx.ads.core.libs.download): it
// keeps the context it is initialised with; nothing is downloaded.
package com.taurusx.ads.core.libs.download;

import android.content.Context;

public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private Context context;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
