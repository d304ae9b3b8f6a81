/*
 * Records the AdListener2 callbacks it overrides as short strings, in call order, so a test can
 * compare a whole load or show sequence with one assertEquals. Its static helpers build the extras
 * map, ad config and requests a test hands to an adapter's load and show. idle runs the main
 * looper so callbacks an adapter posts there arrive before events is read.
 */
package xyz.synovan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A load or show listener that records each event under the meaning AdListener2's users give it,
 * plus the helpers that drive adapters as AdLoader (load) and AdManager.presentAd (show) do.
 */
class RecordingListener extends AdListener2<Ad2> {
    /**
     * One entry per callback in arrival order; failures and retries carry their code, so
     * onAdFailedToLoad(ad, 204) adds "failed 204".
     */
    final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded(Ad2 ad) {
        events.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(Ad2 ad, int code) {
        events.add("failed " + code);
    }

    @Override
    public void onAdStarted(Ad2 ad) {
        events.add("started");
    }

    @Override
    public void onAdShown(Ad2 ad) {
        events.add("shown");
    }

    @Override
    public void onAdClicked(Ad2 ad) {
        events.add("clicked");
    }

    @Override
    public void onAdImpression(Ad2 ad) {
        events.add("impression");
    }

    @Override
    public void onAdLeftApp(Ad2 ad) {
        events.add("left app");
    }

    @Override
    public void onAdClosed(Ad2 ad) {
        // Recorded as "dismissed", not "closed", so expected show sequences end in dismissed.
        events.add("dismissed");
    }

    @Override
    public void onUserEarnedReward(Ad2 ad, RewardItem reward) {
        events.add("rewarded");
    }

    @Override
    public void onAdRetry(Ad2 ad, int code) {
        events.add("retry " + code);
    }

    static void idle() {
        // Runs the tasks queued on Robolectric's main looper; without it, callbacks posted there
        // would not yet be in events when a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras AdLoader.buildExtras hands to load. */
    static Map<String, Object> extras(AdConfig2 config, SyncPayload payload, SyncConfig syncConfig) {
        Map<String, Object> extras = new HashMap<>();
        // A null sync config or payload becomes a fresh empty one, so tests can pass null and load
        // still finds both extras set.
        AdMediationUtils.setSyncConfig(extras, syncConfig != null ? syncConfig : new SyncConfig());
        AdMediationUtils.setSyncPayload(extras, payload != null ? payload : new SyncPayload());
        AdMediationUtils.setAdConfig(extras, config);
        AdMediationUtils.setThirdStringExtra(extras, "placement");
        return extras;
    }

    static AdConfig2 config(String adUnitId) {
        AdConfig2 config = new AdConfig2();
        config.adUnitId = adUnitId;
        return config;
    }

    /** The load request AdLoader builds. */
    static AdRequest2 request(Context context) {
        return new AdRequest2.AdRequestBuilder(context, "placement").build();
    }

    /** The show request of UnityAdsBridge, with the container for banners and natives. */
    static AdRequest2 request(Context context, ViewGroup container) {
        AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(context, "placement");
        builder.container = container;
        return builder.build();
    }
}
