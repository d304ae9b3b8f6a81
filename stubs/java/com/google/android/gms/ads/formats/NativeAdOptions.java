// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats): the options
// of a native request; the callers pass none.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
}
