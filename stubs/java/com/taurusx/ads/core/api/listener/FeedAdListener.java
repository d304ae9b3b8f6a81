// Stand-in for the TaurusX ad SDK's feed-list listener (com.taurusx.ads.core.api.listener.FeedAdListener):
// shown, clicked and closed name the feed concerned.
package com.taurusx.ads.core.api.listener;

import com.taurusx.ads.core.api.ad.feedlist.Feed;

public interface FeedAdListener {
    void onAdLoaded();

    void onAdShown(Feed feed);

    void onAdClicked(Feed feed);

    void onAdClosed(Feed feed);

    void onAdFailedToLoad(AdError adError);
}
