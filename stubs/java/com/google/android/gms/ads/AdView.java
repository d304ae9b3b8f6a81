// Stand-in for Google Mobile Ads' banner view AdView (com.google.android.gms.ads), which the
// mediation base AbstractAdViewAdapter loads its banners with: a plain view ad, see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
