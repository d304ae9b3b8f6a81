// Stand-in for Google Mobile Ads' NativeAdMapper (com.google.android.gms.ads.mediation): a native ad
// as a mediation adapter hands it over. An adapter overrides trackView/trackViews to hear when the
// app registers its views.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

public class NativeAdMapper {
    private final Bundle extras = new Bundle();
    private View mediaView;

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    /** The media view set by the adapter. */
    public View zzvy() {
        return mediaView;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Nothing is fetched, so there is no AdChoices content. */
    public View getAdChoicesContent() {
        return null;
    }

    public void trackView(View view) {
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
    }
}
