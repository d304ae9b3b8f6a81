// Stand-in for the TaurusX ad SDK's header-bidding listener
// (com.taurusx.ads.core.api.listener.HeaderBiddingListener): a network adapter's bid or its failure.
package com.taurusx.ads.core.api.listener;

public interface HeaderBiddingListener {
    void onBidSuccess(HeaderBiddingResponse response);

    void onBidFailed(AdError adError);
}
