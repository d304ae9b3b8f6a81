// Stand-in for AdMob's own mediation adapter (com.google.ads.mediation.admob.AdMobAdapter): the
// callers use its class only as the key of AdMob's network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
