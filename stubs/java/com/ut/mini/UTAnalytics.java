// Stand-in for Alibaba UT analytics (com.ut.mini.UTAnalytics): it keeps the application; nothing
// is sent.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();

    public volatile Application application;

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return instance;
    }

    public void setAppApplicationInstance4sdk(Application application, IUTApplication appInfo) {
        this.application = application;
    }
}
