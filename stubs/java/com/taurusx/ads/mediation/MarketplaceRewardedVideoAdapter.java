// Stand-in for TaurusX's rewarded-video network adapter, on the project's BaseRewardedVideoAd: a load
// answers as StandInAnswers says; a show answers shown, video started and completed, the reward that
// the ad unit names, and closed.
package com.taurusx.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.model.ILineItem;

import xyz.synovan.AdUnit;
import xyz.synovan.BaseRewardedVideoAd;

public class MarketplaceRewardedVideoAdapter extends BaseRewardedVideoAd {
    public MarketplaceRewardedVideoAdapter(Context context, ILineItem lineItem) {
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
                getListener().onVideoStarted();
                getListener().onVideoCompleted();
                getListener().onRewarded(((AdUnit) getLineItem().getAdUnit()).getRewardItem());
                getListener().onAdClosed();
            }
        });
    }

    @Override
    protected void destroy() {
    }
}
