// Stand-in for TaurusX's banner network adapter, on the project's BannerAdapter: a load answers as
// StandInAnswers says, and each load's banner is a plain View.
package com.taurusx.ads.mediation;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.model.ILineItem;

import xyz.synovan.BannerAdapter;

public class MarketplaceBannerAdapter extends BannerAdapter {
    private final Context context;
    private View adView;

    public MarketplaceBannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
    }

    @Override
    protected void loadAd() {
        adView = StandInAnswers.bind(new View(context), getListener());
        StandInAnswers.answerLoad(getLineItem(), getListener());
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public String getHtml() {
        return null;
    }

    @Override
    protected void destroy() {
    }
}
