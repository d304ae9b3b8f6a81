// Stand-in for the TaurusX ad SDK's bid loss notice (com.taurusx.ads.core.internal.bid.BidLossNotice):
// the losing bid, why it lost and the winner's price.
package com.taurusx.ads.core.internal.bid;

import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;

public class BidLossNotice {
    private final LossType lossType;
    private HeaderBiddingResponse bidResponse;
    private float winnerPrice;

    private BidLossNotice(LossType lossType) {
        this.lossType = lossType;
    }

    public static Builder Builder(LossType lossType) {
        return new Builder(lossType);
    }

    public LossType getLossType() {
        return lossType;
    }

    public float getWinnerPrice() {
        return winnerPrice;
    }

    @Override
    public String toString() {
        return "BidLossNotice{" + lossType + ", " + bidResponse + ", winnerPrice=" + winnerPrice + "}";
    }

    public enum LossType {
        BID
    }

    public static final class Builder {
        private final BidLossNotice notice;

        private Builder(LossType lossType) {
            notice = new BidLossNotice(lossType);
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            notice.bidResponse = bidResponse;
            return this;
        }

        public Builder setWinnerPrice(float winnerPrice) {
            notice.winnerPrice = winnerPrice;
            return this;
        }

        public BidLossNotice build() {
            return notice;
        }
    }
}
