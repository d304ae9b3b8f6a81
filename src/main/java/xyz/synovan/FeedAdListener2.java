/*
 * Callbacks for feed-list ads keyed by request id; unlike AdListener3, click, show and close also
 * pass the Feed concerned.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.listener.AdError;

public interface FeedAdListener2 {

    void onAdLoaded(String requestId);

    void onAdFailedToLoad(String requestId, AdError adError);

    void onAdClicked(String requestId, Feed feed);

    void onAdShown(String requestId, Feed feed);

    void onAdClosed(String requestId, Feed feed);
}
