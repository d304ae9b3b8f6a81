/*
 * Callback contract for an ad unit's lifecycle, with each event keyed by a request id string; a
 * load failure also carries its AdError.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.AdError;

public interface AdListener3 {

    void onAdLoaded(String requestId);

    void onAdFailedToLoad(String requestId, AdError adError);

    void onAdClicked(String requestId);

    void onAdShown(String requestId);

    void onAdClosed(String requestId);
}
