// Stand-in for TaurusX's splash network adapter, on the project's BaseSplashAd: a load answers as
// StandInAnswers says, and each load's splash is a plain View.
package com.taurusx.ads.mediation;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.model.ILineItem;

import xyz.synovan.BaseSplashAd;

public class MarketplaceSplashAdapter extends BaseSplashAd {
    private final Context context;
    private View adView;

    public MarketplaceSplashAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
    }

    @Override
    protected void loadAd() {
        adView = StandInAnswers.bind(new View(context), getListener());
        StandInAnswers.answerLoad(getLineItem(), getListener());
    }

    @Override
    protected View getAdView() {
        return adView;
    }

    @Override
    protected void destroy() {
    }
}
