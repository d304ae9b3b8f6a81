// Stand-in for Google Mobile Ads' internal zzkb (com.google.android.gms.internal.ads): the callers
// call zzif() before asking zzamu for the device's test id; nothing needs setting up here.
package com.google.android.gms.internal.ads;

public final class zzkb {
    private zzkb() {
    }

    public static void zzif() {
    }
}
