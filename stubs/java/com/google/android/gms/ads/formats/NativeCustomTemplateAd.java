// Stand-in for Google Mobile Ads' NativeCustomTemplateAd (com.google.android.gms.ads.formats): a
// native ad whose assets are read by name.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
    NativeAd.Image getImage(String assetName);

    CharSequence getText(String assetName);

    MediaView getVideoMediaView();

    void recordImpression();

    void performClick(String assetName);
}
