/*
 * Robolectric tests that drive the Chartboost adapters made by ChartboostAdNetwork through load
 * and show, comparing the ordered event strings each RecordingListener records. Before every test,
 * start builds an activity and initializes ChartboostHelper with it and two settings values. Each
 * test then loads, lets the main looper run with idle, and checks readiness and events. The tests
 * cover an interstitial, a rewarded video served again from cache on a second load, and loads
 * rejected for a mismatched location or empty settings.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdaptersTest {
    private final ChartboostAdNetwork network = new ChartboostAdNetwork();
    private final SyncConfig settings = new SyncConfig();
    private Activity activity;

    /** Chartboost starts from the first activity, as AdManager's onActivityCreated does it. */
    @Before
    public void start() {
        // The load later needs these two values: the last test passes a fresh SyncConfig without
        // them and gets failed 100001.
        settings.contactEmail = "chartboost-app";
        settings.locale = "chartboost-signature";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartboostHelper.initialize(activity, settings);
    }

    @Test
    public void interstitialIsCachedThenShownAndDismissed() {
        Ad2 interstitial = network.createInterstitialAd(null, "cb-interstitial");
        RecordingListener load = new RecordingListener();
        // Both events reach this one listener, failed 100006 first and loaded after it.
        interstitial.load(activity, request(activity), extras(config("cb-interstitial"), null, settings), load);
        idle();
        assertEquals(asList("failed 100006", "loaded"), load.events);
        assertTrue(interstitial.isReady());

        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("shown", "dismissed"), show.events);
        assertFalse(interstitial.isReady());
    }

    @Test
    public void rewardedVideoIsCachedThenShownAndRewarded() {
        Ad2 rewarded = network.createAppOpenAd(null, "cb-rewarded");
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("cb-rewarded"), null, settings), load);
        idle();
        RecordingListener cached = new RecordingListener();
        // No idle follows this second load, yet its listener already holds loaded, so a cached ad
        // answers at once and without the failed event.
        rewarded.load(activity, request(activity), extras(config("cb-rewarded"), null, settings), cached);
        assertEquals(asList("failed 100006", "loaded"), load.events);
        assertEquals(asList("loaded"), cached.events);

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("shown", "rewarded", "dismissed"), show.events);
        RecordingListener again = new RecordingListener();
        rewarded.show(request(activity), again);
        // This is asserted without idle: once the ad is dismissed, a show is answered at once with
        // retry 100008.
        assertEquals(asList("retry 100008"), again.events);
    }

    @Test
    public void aLoadWithoutAppIdOrForAnotherLocationFails() {
        Ad2 interstitial = network.createInterstitialAd(null, "cb-checked");
        RecordingListener otherLocation = new RecordingListener();
        // The ad was created for cb-checked, so a config for cb-other fails the load.
        interstitial.load(activity, request(activity), extras(config("cb-other"), null, settings), otherLocation);
        RecordingListener noAppId = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("cb-checked"), null, new SyncConfig()), noAppId);
        idle();
        assertEquals(asList("failed 100001"), otherLocation.events);
        assertEquals(asList("failed 100001"), noAppId.events);
        assertFalse(interstitial.isReady());
    }
}
