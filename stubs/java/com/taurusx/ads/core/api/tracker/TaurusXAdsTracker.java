// Stand-in for the TaurusX ad SDK's event tracker (com.taurusx.ads.core.api.tracker.TaurusXAdsTracker):
// it keeps each ad-unit and line-item event it is told of, as "<event> <ad unit id or line item id>",
// oldest first.
package com.taurusx.ads.core.api.tracker;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.synovan.LineItem;

public final class TaurusXAdsTracker {
    private static final TaurusXAdsTracker INSTANCE = new TaurusXAdsTracker();
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private TaurusXAdsTracker() {
    }

    public static TaurusXAdsTracker getInstance() {
        return INSTANCE;
    }

    private void track(String event, IAdUnit adUnit) {
        events.add(event + " " + (adUnit != null ? adUnit.getId() : ""));
    }

    private void track(String event, ILineItem lineItem) {
        events.add(event + " " + ((LineItem) lineItem).id);
    }

    public void trackAdUnitRequest(IAdUnit adUnit) {
        track("AdUnitRequest", adUnit);
    }

    public void trackAdUnitLoaded(IAdUnit adUnit, long spentTime) {
        track("AdUnitLoaded", adUnit);
    }

    public void trackAdUnitFailedToLoad(IAdUnit adUnit, AdError adError) {
        track("AdUnitFailedToLoad", adUnit);
    }

    public void trackAdUnitClosed(IAdUnit adUnit) {
        track("AdUnitClosed", adUnit);
    }

    public void trackAdRequest(ILineItem lineItem, String requestId) {
        track("AdRequest", lineItem);
    }

    public void trackAdLoaded(ILineItem lineItem, String requestId, long spentTime) {
        track("AdLoaded", lineItem);
    }

    public void trackAdFailedToLoad(ILineItem lineItem, String requestId, AdError adError) {
        track("AdFailedToLoad", lineItem);
    }

    public void trackAdCallShow(ILineItem lineItem, String requestId, Object contentInfo) {
        track("AdCallShow", lineItem);
    }

    public void trackAdShown(ILineItem lineItem, String requestId, long spentTime) {
        track("AdShown", lineItem);
    }

    public void trackAdClicked(ILineItem lineItem, String requestId, Object contentInfo) {
        track("AdClicked", lineItem);
    }

    public void trackAdClosed(ILineItem lineItem, String requestId) {
        track("AdClosed", lineItem);
    }

    public void trackVideoStarted(ILineItem lineItem, String requestId) {
        track("VideoStarted", lineItem);
    }

    public void trackVideoCompleted(ILineItem lineItem, String requestId) {
        track("VideoCompleted", lineItem);
    }

    public void trackRewarded(ILineItem lineItem, String requestId) {
        track("Rewarded", lineItem);
    }

    public void trackRewardFailed(ILineItem lineItem, String requestId) {
        track("RewardFailed", lineItem);
    }
}
