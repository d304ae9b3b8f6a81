/*
 * Callbacks for a header-bidding round keyed by adapter id: either a received bid response or an
 * AdError.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;

public interface HeaderBiddingListener2 {

    void onHeaderBiddingReceived(String adapterId, HeaderBiddingResponse response);

    void onAdError(String adapterId, AdError adError);
}
