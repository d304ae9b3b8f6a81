// Stand-in for TaurusX's native network adapter, on the project's NativeAd3: a load answers as
// StandInAnswers says, and the ad view is the layout's plain root.
package com.taurusx.ads.mediation;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.model.ILineItem;

import xyz.synovan.NativeAd3;

public class MarketplaceNativeAdapter extends NativeAd3 {
    public MarketplaceNativeAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        StandInAnswers.answerLoad(getLineItem(), getListener());
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        return StandInAnswers.bind(nativeAdLayout.getRootLayout(), getListener());
    }

    @Override
    protected void destroy() {
    }
}
