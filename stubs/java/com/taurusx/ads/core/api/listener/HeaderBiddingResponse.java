// Stand-in for the TaurusX ad SDK's bid (com.taurusx.ads.core.api.listener.HeaderBiddingResponse):
// the price a network bid for one line item.
package com.taurusx.ads.core.api.listener;

public class HeaderBiddingResponse {
    private final double ecpm;

    public HeaderBiddingResponse(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getECPM() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "HeaderBiddingResponse{eCPM=" + ecpm + "}";
    }
}
