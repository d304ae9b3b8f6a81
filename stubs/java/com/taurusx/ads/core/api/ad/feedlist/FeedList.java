// Stand-in for the TaurusX ad SDK's feed-list ad (com.taurusx.ads.core.api.ad.feedlist.FeedList). Only the type and destroy(),
// which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad.feedlist;

public class FeedList {
    public void destroy() {
    }
}
