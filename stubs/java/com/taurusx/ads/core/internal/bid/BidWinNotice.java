// Stand-in for the TaurusX ad SDK's bid win notice (com.taurusx.ads.core.internal.bid.BidWinNotice):
// the winning bid, whether it won the auction or was shown, and the price it beat.
package com.taurusx.ads.core.internal.bid;

import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;

public class BidWinNotice {
    private final WinType winType;
    private HeaderBiddingResponse bidResponse;
    private double beatPrice;

    private BidWinNotice(WinType winType) {
        this.winType = winType;
    }

    public static Builder Builder(WinType winType) {
        return new Builder(winType);
    }

    public WinType getWinType() {
        return winType;
    }

    public double getBeatPrice() {
        return beatPrice;
    }

    @Override
    public String toString() {
        return "BidWinNotice{" + winType + ", " + bidResponse + ", beatPrice=" + beatPrice + "}";
    }

    public enum WinType {
        SHOW, BID
    }

    public static final class Builder {
        private final BidWinNotice notice;

        private Builder(WinType winType) {
            notice = new BidWinNotice(winType);
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            notice.bidResponse = bidResponse;
            return this;
        }

        public Builder setBeatPrice(double beatPrice) {
            notice.beatPrice = beatPrice;
            return this;
        }

        public BidWinNotice build() {
            return notice;
        }
    }
}
