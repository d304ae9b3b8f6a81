// Stand-in for Google Mobile Ads' UnifiedNativeAdMapper (com.google.android.gms.ads.mediation): a
// unified native ad as a mediation adapter hands it over. Nothing is fetched, so its assets are
// empty. An adapter overrides trackViews to hear when the app registers its views.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedNativeAdMapper {
    public NativeAd.Image getIcon() {
        return null;
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<NativeAd.Image>();
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public double getStarRating() {
        return 0;
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
    }
}
