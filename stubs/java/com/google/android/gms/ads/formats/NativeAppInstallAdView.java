// Stand-in for Google Mobile Ads' NativeAppInstallAdView (com.google.android.gms.ads.formats): a
// plain FrameLayout that keeps the asset views registered on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The SDK's view also has getters such as getHeadlineView and a setNativeAd call. In this stub
 * each setter only stores its view, and nothing reads it back.
 */
public final class NativeAppInstallAdView extends FrameLayout {
    private View iconView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View storeView;
    private View priceView;
    private View starRatingView;
    private MediaView mediaView;
    private View imageView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        iconView = view;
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

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }
}
