/*
 * Exercises the interstitial and rewarded adapters from AdapterFactory, loading each with a zone
 * id and shared SyncConfig settings and recording the callbacks with RecordingListener. idle()
 * runs the posted callbacks between steps, so each event list is checked only after its load or
 * show has settled.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
public class AdColonyAdaptersTest {
    private final AdapterFactory factory = new AdapterFactory();
    private final SyncConfig settings = new SyncConfig();
    private Activity activity;

    @Before
    public void setUp() {
        // The same settings object goes into every load's extras; its labels list "zone-rewarded",
        // the zone the rewarded test loads.
        settings.authRealm = "adcolony-app";
        settings.labels.add("zone-rewarded");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialIsShownAndClosedAndAnEmptyZoneIsNotFilled() {
        Ad2 interstitial = factory.createInterstitialAd(null, "zone-interstitial");
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("zone-interstitial"), null, settings), load);
        idle();
        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(asList("started", "shown", "dismissed"), show.events);

        // An empty zone id still yields an adapter, but its load reports ErrorCodes.NO_FILL
        // instead of loaded.
        Ad2 empty = factory.createInterstitialAd(null, "");
        RecordingListener failed = new RecordingListener();
        empty.load(activity, request(activity), extras(config(""), null, settings), failed);
        idle();
        assertEquals(asList("failed " + ErrorCodes.NO_FILL), failed.events);
    }

    @Test
    public void rewardedReportsItsLoadAndIsRewardedThroughItsZone() {
        Ad2 rewarded = factory.createAppOpenAd(null, "zone-rewarded");
        // A second call for the same zone returns the same instance even with a different first
        // argument.
        assertSame(rewarded, factory.createAppOpenAd("other", "zone-rewarded"));
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("zone-rewarded"), null, settings), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("started", "rewarded", "dismissed"), show.events);
        // Showing spends the rewarded ad: it is no longer ready, and a second show answers "retry
        // 100008" at once, without idling.
        assertFalse(rewarded.isReady());

        RecordingListener again = new RecordingListener();
        rewarded.show(request(activity), again);
        assertEquals(asList("retry 100008"), again.events);
    }
}
