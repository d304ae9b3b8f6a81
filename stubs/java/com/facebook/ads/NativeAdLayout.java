// Stand-in for Facebook Audience Network's NativeAdLayout (com.facebook.ads): the plain FrameLayout
// that holds a rendered native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
