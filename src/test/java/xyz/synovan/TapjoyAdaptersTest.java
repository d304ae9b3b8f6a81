/*
 * Drives the Tapjoy adapters from TapjoyAdapterFactory under Robolectric, loading and showing as
 * the app's loader and presenter do, with RecordingListener capturing the callbacks. One test
 * covers a placement that loads, shows once with its reward and then refuses a second show. The
 * other covers an empty placement id, which fails to load.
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

import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyAdaptersTest {
    private final TapjoyAdapterFactory factory = new TapjoyAdapterFactory();
    private final SyncConfig settings = new SyncConfig();
    private Activity activity;

    @Before
    public void setUp() {
        // The Tapjoy SDK key travels in the timezone field of the sync config; the load connects
        // Tapjoy with it.
        settings.timezone = "tapjoy-sdk-key";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardedPlacementIsLoadedOnceItsContentIsReadyThenShownAndRewardsBeforeTheDismiss() {
        Ad2 rewarded = factory.createAppOpenAd(null, null);
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("tapjoy-placement"), null, settings), load);
        idle();
        assertTrue(Tapjoy.isConnected());
        assertEquals(asList("loaded"), load.events);
        assertTrue(rewarded.isReady());

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), show.events);
        RecordingListener again = new RecordingListener();
        rewarded.show(request(activity), again);
        // After the dismiss the ad is spent, so a second show only reports a retry with code 0.
        assertEquals(asList("retry 0"), again.events);
    }

    @Test
    public void interstitialPlacementWithoutContentFailsAndIsNotReady() {
        Ad2 interstitial = factory.createInterstitialAd(null, null);
        RecordingListener load = new RecordingListener();
        // An empty placement id fails the load with code 204 and leaves the ad not ready.
        interstitial.load(activity, request(activity), extras(config(""), null, settings), load);
        idle();
        assertEquals(asList("failed 204"), load.events);
        assertFalse(interstitial.isReady());
    }
}
