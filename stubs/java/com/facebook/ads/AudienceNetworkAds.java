// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads): the callers only
// check that the class is there.
package com.facebook.ads;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }
}
