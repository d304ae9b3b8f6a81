// Stand-in for the TaurusX ad SDK's empty feed-list listener
// (com.taurusx.ads.core.api.listener.SimpleFeedAdListener): callbacks that do nothing until overridden.
package com.taurusx.ads.core.api.listener;

import com.taurusx.ads.core.api.ad.feedlist.Feed;

public class SimpleFeedAdListener implements FeedAdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShown(Feed feed) {
    }

    @Override
    public void onAdClicked(Feed feed) {
    }

    @Override
    public void onAdClosed(Feed feed) {
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
    }
}
