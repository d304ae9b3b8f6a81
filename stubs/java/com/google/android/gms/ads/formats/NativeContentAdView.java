// Stand-in for Google Mobile Ads' NativeContentAdView (com.google.android.gms.ads.formats): a plain
// FrameLayout that keeps the asset views registered on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the SDK's view, this stub has no getters such as getHeadlineView and no setNativeAd, so
 * the stored views are never read.
 */
public final class NativeContentAdView extends FrameLayout {
    private View logoView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private MediaView mediaView;
    private View imageView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }
}
