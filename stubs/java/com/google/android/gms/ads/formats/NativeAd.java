// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats): the callers use only
// its Image type, an image asset of a native ad.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
