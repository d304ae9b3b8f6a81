/*
 * Declares what the ad pipeline needs from a line-item adapter: status and identity accessors,
 * load, ready and header-bidding checks, bid win and loss notices, listener setup and teardown. It
 * implements Comparable without defining compareTo, so each concrete subclass must supply the
 * ordering.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.internal.bid.BidLossNotice;
import com.taurusx.ads.core.internal.bid.BidWinNotice;

public abstract class AdapterBase implements Comparable<AdapterBase> {
    public abstract ILineItem getLineItem();

    public abstract AdLoadStatus getStatus();

    public abstract String getLineItemRequestId();

    public abstract String getMediationVersion();

    public abstract boolean innerCanLoad();

    public abstract boolean innerCanHeaderBidding();

    public abstract boolean innerLoadAd();

    public abstract boolean innerIsReady();

    public abstract boolean innerHeaderBidding();

    public abstract void innerNotifyHeaderBiddingWin(BidWinNotice bidWinNotice);

    public abstract void innerNotifyHeaderBiddingLoss(BidLossNotice bidLossNotice);

    public abstract boolean innerIsHeaderBiddingReady();

    public abstract void innerDestroy();

    public abstract void setAdListener(AdListener3 listener);

    public abstract void setHeaderBiddingListener(HeaderBiddingListener2 listener);

}
