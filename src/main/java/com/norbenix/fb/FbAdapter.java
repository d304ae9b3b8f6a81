package com.norbenix.fb;

import com.google.ads.mediation.facebook.FacebookAdapter;

/**
 * The project's Facebook Audience Network adapter for AdMob mediation, the counterpart of
 * com.norbenix.adb.AdbAdapter: the banner, interstitial, native and rewarded video requests of the
 * Facebook adapters go through it, with the placement id as server parameter "pubid".
 */
public class FbAdapter extends FacebookAdapter {
}
