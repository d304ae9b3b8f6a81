// Stand-in for the TaurusX ad SDK's line-item view (com.taurusx.ads.core.api.model.ILineItem),
// which the project's LineItem implements.
package com.taurusx.ads.core.api.model;

import java.util.Map;

public interface ILineItem {
    String getName();

    AdType getAdType();

    BannerAdSize getBannerAdSize();

    int getBannerRefreshInterval();

    Network getNetwork();

    Map<String, String> getServerExtras();

    int getPriority();

    float getEcpm();

    void updateEcpm(float ecpm);

    boolean isHeaderBidding();

    int getRequestTimeOut();

    int getHeaderBiddingTimeOut();

    IAdUnit getAdUnit();
}
