// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.formats): the slot of a
// native ad's main media, a plain FrameLayout; nothing is drawn.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
