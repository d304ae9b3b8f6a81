// Stand-in for the TaurusX ad SDK's native ad layout
// (com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout): a layout that is inflated for one ad
// view, whose root the network adapter fills, and the area that takes clicks. Nothing is drawn: the
// root is a plain frame.
package com.taurusx.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdLayout {
    private InteractiveArea interactiveArea;
    private ViewGroup rootLayout;

    /** One of the SDK's built-in layouts (large image). */
    public static NativeAdLayout getLargeLayout1() {
        return new NativeAdLayout();
    }

    /** A fresh, not yet inflated layout with the same settings. */
    public NativeAdLayout copy() {
        NativeAdLayout copy = new NativeAdLayout();
        copy.interactiveArea = interactiveArea;
        return copy;
    }

    public void inflate(Context context) {
        rootLayout = new FrameLayout(context);
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    public NativeAdLayout setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
        return this;
    }
}
