// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats): the callers use only
// its Image type, an image asset of a native ad, read as a drawable or a uri.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
