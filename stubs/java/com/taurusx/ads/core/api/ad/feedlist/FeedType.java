// Stand-in for the TaurusX ad SDK's feed styles (com.taurusx.ads.core.api.ad.feedlist.FeedType).
package com.taurusx.ads.core.api.ad.feedlist;

public enum FeedType {
    LARGE_IMAGE
}
