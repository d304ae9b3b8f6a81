// Stand-in for the TaurusX ad SDK's feed content info (com.taurusx.ads.core.api.ad.feedlist.FeedData),
// handed to the tracker with a feed's call-show and click.
package com.taurusx.ads.core.api.ad.feedlist;

public class FeedData {
}
