// Stand-in for Google Mobile Ads' AppEventListener (com.google.android.gms.ads.doubleclick): app
// events named by an ad.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
