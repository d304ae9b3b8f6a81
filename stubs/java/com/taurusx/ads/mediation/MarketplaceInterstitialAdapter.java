// Stand-in for TaurusX's interstitial network adapter, on the project's InterstitialAd3: a load
// answers as StandInAnswers says; a show answers shown and closed.
package com.taurusx.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.model.ILineItem;

import xyz.synovan.InterstitialAd3;

public class MarketplaceInterstitialAdapter extends InterstitialAd3 {
    public MarketplaceInterstitialAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        StandInAnswers.answerLoad(getLineItem(), getListener());
    }

    @Override
    protected void show(Activity activity) {
        StandInAnswers.MAIN.post(new Runnable() {
            @Override
            public void run() {
                getListener().onAdShown();
                getListener().onAdClosed();
            }
        });
    }

    @Override
    protected void destroy() {
    }
}
