// Stand-in for AppsFlyer's stored properties (com.appsflyer.AppsFlyerProperties): there is no
// store install, so the referrer is only what setReferrer was given (null until then).
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    private volatile String referrer;

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer(Context context) {
        return referrer;
    }
}
