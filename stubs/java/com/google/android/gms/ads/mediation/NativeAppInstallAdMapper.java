// Stand-in for Google Mobile Ads' NativeAppInstallAdMapper (com.google.android.gms.ads.mediation): an
// app-install native ad. Nothing is fetched, so its assets are empty.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {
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
}
