/*
 * Scripts an interstitial network for mediation tests from its line item's server extras, so a
 * test decides whether and when a load answers and what the network bids. Every answer is posted
 * to a main-looper handler, so listeners hear nothing until the test runs that looper. Loads, bid
 * notices and lifecycle calls are appended in call order to the shared static log, which tests
 * read to see what the mediation layer asked for.
 */
package com.taurusx.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taurusx.ads.core.api.ad.lifecycle.LifecycleListener;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.HeaderBiddingResponse;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.internal.bid.BidLossNotice;
import com.taurusx.ads.core.internal.bid.BidWinNotice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xyz.synovan.InterstitialAd3;

/**
 * A test network whose line-item params script it: "answer" fill, nofill or none (never answers),
 * after "delay" ms; "bid" is its header-bidding price (none: the bid never answers). It records what it is asked to do.
 */
public class ScriptedInterstitialAdapter extends InterstitialAd3 {
    /** "<line item name>@<uptime ms>" per load, "win <name>" / "loss <name>" per bid notice, "<event> <name>" per lifecycle call. */
    public static final List<String> log = new ArrayList<>();
    /**
     * Posting instead of calling back inline means results arrive only after loadAd or
     * headerBidding has returned, once the test idles the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params;
    private final String name;

    public ScriptedInterstitialAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        params = lineItem.getServerExtras();
        name = lineItem.getName();
    }

    @Override
    protected void loadAd() {
        // The uptime stamp lets a test compare start times, e.g. "b@1200" after "a@1000" means b
        // was asked to load 200 ms after a.
        log.add(name + "@" + SystemClock.uptimeMillis());
        String answer = params.get("answer");
        // With "none" nothing is posted, so the listener is never called for this load.
        if ("none".equals(answer)) {
            return;
        }
        handler.postDelayed(() -> {
            if ("fill".equals(answer)) {
                getListener().onAdLoaded();
            } else {
                getListener().onAdFailedToLoad(AdError.NO_FILL());
            }
        }, params.containsKey("delay") ? Long.parseLong(params.get("delay")) : 0);
    }

    @Override
    protected void headerBidding() {
        // Without a "bid" param no response is ever posted, which is how a bid that never answers
        // is scripted.
        if (params.containsKey("bid")) {
            // A "bid" of "1.5" becomes a response carrying the price 1.5.
            handler.post(() -> getHeaderBiddingListener().onBidSuccess(new HeaderBiddingResponse(Double.parseDouble(params.get("bid")))));
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        log.add("win " + name);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice notice) {
        log.add("loss " + name);
    }

    @Override
    protected void show(Activity activity) {
        // Shown and closed go out back to back in one posted task, so a single idle completes the
        // whole show.
        handler.post(() -> {
            getListener().onAdShown();
            getListener().onAdClosed();
        });
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // A new listener is built on each call; every event only logs its name with this line
        // item's name, e.g. "onPause a".
        return new LifecycleListener() {
            @Override public void onCreate(Activity activity) { log.add("onCreate " + name); }
            @Override public void onStart(Activity activity) { log.add("onStart " + name); }
            @Override public void onPause(Activity activity) { log.add("onPause " + name); }
            @Override public void onResume(Activity activity) { log.add("onResume " + name); }
            @Override public void onRestart(Activity activity) { log.add("onRestart " + name); }
            @Override public void onStop(Activity activity) { log.add("onStop " + name); }
            @Override public void onDestroy(Activity activity) { log.add("onDestroy " + name); }
            @Override public void onBackPressed(Activity activity) { log.add("onBackPressed " + name); }
        };
    }

    @Override
    protected void destroy() {
    }
}
