// Stand-in for the TaurusX ad SDK's event tracker (com.taurusx.ads.core.api.tracker.TaurusXAdsTracker):
// it keeps each ad-unit and line-item event it is told of, as "<event> <ad unit id or line item id>",
// oldest first, and hands it on to the SDK core's EventReporter as an AdEvent or LineItemEvent.
package com.taurusx.ads.core.api.tracker;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.synovan.AdEvent;
import xyz.synovan.AdUnit;
import xyz.synovan.EventReporter;
import xyz.synovan.LineItem;
import xyz.synovan.LineItemEvent;

public final class TaurusXAdsTracker {
    private static final TaurusXAdsTracker INSTANCE = new TaurusXAdsTracker();
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private TaurusXAdsTracker() {
    }

    public static TaurusXAdsTracker getInstance() {
        return INSTANCE;
    }

    // Event ids ("eid"): the stand-in's own numbering (the core fixes only the app event's 100).
    public static final int AD_UNIT_REQUEST = 200, AD_UNIT_LOADED = 201, AD_UNIT_FAILED = 202, AD_UNIT_CLOSED = 203;
    public static final int REQUEST = 300, LOADED = 301, FAILED = 302, CALL_SHOW = 303, SHOWN = 304, CLICKED = 305,
            CLOSED = 306, VIDEO_STARTED = 307, VIDEO_COMPLETED = 308, REWARDED = 309, REWARD_FAILED = 310;

    private void track(String event, int eventId, IAdUnit adUnit, long spentTime) {
        events.add(event + " " + (adUnit != null ? adUnit.getId() : ""));
        if (adUnit instanceof AdUnit) {
            AdEvent.AdEventBuilder builder = AdEvent.newBuilder();
            builder.eventId = eventId;
            builder.adUnit = (AdUnit) adUnit;
            builder.duration = spentTime;
            EventReporter.reportAdUnitEvent(builder.build());
        }
    }

    private void track(String event, int eventId, ILineItem lineItem, String requestId, long spentTime, AdError adError) {
        events.add(event + " " + ((LineItem) lineItem).id);
        LineItemEvent.LineItemEventBuilder builder = LineItemEvent.newBuilder();
        builder.eventId = eventId;
        builder.lineItem = (LineItem) lineItem;
        builder.requestId = requestId;
        builder.duration = spentTime;
        builder.error = adError;
        EventReporter.reportLineItemEvent(builder.build());
    }

    public void trackAdUnitRequest(IAdUnit adUnit) {
        track("AdUnitRequest", AD_UNIT_REQUEST, adUnit, 0);
    }

    public void trackAdUnitLoaded(IAdUnit adUnit, long spentTime) {
        track("AdUnitLoaded", AD_UNIT_LOADED, adUnit, spentTime);
    }

    public void trackAdUnitFailedToLoad(IAdUnit adUnit, AdError adError) {
        track("AdUnitFailedToLoad", AD_UNIT_FAILED, adUnit, 0);
    }

    public void trackAdUnitClosed(IAdUnit adUnit) {
        track("AdUnitClosed", AD_UNIT_CLOSED, adUnit, 0);
    }

    public void trackAdRequest(ILineItem lineItem, String requestId) {
        track("AdRequest", REQUEST, lineItem, requestId, 0, null);
    }

    public void trackAdLoaded(ILineItem lineItem, String requestId, long spentTime) {
        track("AdLoaded", LOADED, lineItem, requestId, spentTime, null);
    }

    public void trackAdFailedToLoad(ILineItem lineItem, String requestId, AdError adError) {
        track("AdFailedToLoad", FAILED, lineItem, requestId, 0, adError);
    }

    public void trackAdCallShow(ILineItem lineItem, String requestId, Object contentInfo) {
        track("AdCallShow", CALL_SHOW, lineItem, requestId, 0, null);
    }

    public void trackAdShown(ILineItem lineItem, String requestId, long spentTime) {
        track("AdShown", SHOWN, lineItem, requestId, spentTime, null);
    }

    public void trackAdClicked(ILineItem lineItem, String requestId, Object contentInfo) {
        track("AdClicked", CLICKED, lineItem, requestId, 0, null);
    }

    public void trackAdClosed(ILineItem lineItem, String requestId) {
        track("AdClosed", CLOSED, lineItem, requestId, 0, null);
    }

    public void trackVideoStarted(ILineItem lineItem, String requestId) {
        track("VideoStarted", VIDEO_STARTED, lineItem, requestId, 0, null);
    }

    public void trackVideoCompleted(ILineItem lineItem, String requestId) {
        track("VideoCompleted", VIDEO_COMPLETED, lineItem, requestId, 0, null);
    }

    public void trackRewarded(ILineItem lineItem, String requestId) {
        track("Rewarded", REWARDED, lineItem, requestId, 0, null);
    }

    public void trackRewardFailed(ILineItem lineItem, String requestId) {
        track("RewardFailed", REWARD_FAILED, lineItem, requestId, 0, null);
    }
}
