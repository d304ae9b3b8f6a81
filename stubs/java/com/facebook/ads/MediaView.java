// Stand-in for Facebook Audience Network's MediaView (com.facebook.ads): the slot of a native ad's
// main media, a plain FrameLayout; nothing is drawn.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
