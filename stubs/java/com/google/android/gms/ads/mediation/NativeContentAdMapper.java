// Stand-in for Google Mobile Ads' NativeContentAdMapper (com.google.android.gms.ads.mediation): a
// content native ad. Nothing is fetched, so its assets are empty.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {
    public NativeAd.Image getLogo() {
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

    public String getAdvertiser() {
        return null;
    }
}
