/*
 * Tests the MoPub adapters built by MoPubAdapterFactory: each ad is loaded with a placement
 * config, shown, and judged by the callback names a RecordingListener collects. A FrameLayout set
 * as the content view receives the banner and native views. The tests also cover a show before any
 * load, a load for another ad unit, and the SDK start that the rewarded load triggers. A banner
 * taken out of its container stops being ready, and the rewarded ad stops being ready once
 * dismissed.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest {
    private final MoPubAdapterFactory factory = new MoPubAdapterFactory();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void showContainer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void bannerIsShownInTheContainerAndDestroyedWhenTakenOut() {
        // The ad from createRewardedAd is loaded with the banner config, and a payload marked
        // visible, before being shown in the container.
        Ad2 banner = factory.createRewardedAd();
        SyncPayload payload = new SyncPayload();
        payload.visible = true;
        RecordingListener load = new RecordingListener();
        banner.load(activity, request(activity), extras(config("mopub-banner"), payload, null), load);
        idle();
        RecordingListener show = new RecordingListener();
        banner.show(request(activity, container), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(1, container.getChildCount());
        assertEquals(asList("shown"), show.events);

        // Removing the banner's view from the container makes the banner not ready, so detaching
        // it ends the ad.
        container.removeAllViews();
        assertFalse(banner.isReady());
    }

    @Test
    public void interstitialIsShownAndDismissedOnlyOnceLoaded() {
        Ad2 interstitial = factory.createInterstitialAd(null, null);
        RecordingListener early = new RecordingListener();
        // A show before any load reports retry 100008 and does not prevent the later load and show
        // from succeeding.
        interstitial.show(request(activity), early);
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("mopub-interstitial"), null, null), load);
        idle();
        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("retry 100008"), early.events);
        assertEquals(asList("loaded"), load.events);
        assertEquals(asList("shown", "dismissed"), show.events);
    }

    @Test
    public void nativeIsRenderedWithTheRequestsLayout() {
        Ad2 nativeAd = factory.createNativeAd();
        RecordingListener load = new RecordingListener();
        nativeAd.load(activity, request(activity), extras(config("mopub-native"), null, null), load);
        idle();
        RecordingListener show = new RecordingListener();
        nativeAd.show(request(activity, container), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        // The native view is built from the request's layout, so the title id resolves to a
        // TextView inside the container's first child.
        assertTrue(container.getChildAt(0).findViewById(com.obvanix.bubble.blast.R.id.ad_title) instanceof TextView);
        assertEquals(asList("started", "impression", "shown"), show.events);
    }

    @Test
    public void rewardedVideoStartsTheSdkAndIsRewardedForItsUnitOnly() {
        // The ad is created for one unit: a load config naming another unit fails with 100001,
        // while the matching unit loads.
        Ad2 rewarded = factory.createAppOpenAd(null, "mopub-rewarded");
        RecordingListener otherUnit = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("mopub-other"), null, null), otherUnit);
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("mopub-rewarded"), null, null), load);
        idle();
        assertEquals(asList("failed 100001"), otherUnit.events);
        assertEquals(asList("loaded"), load.events);
        // Loading the rewarded ad also initialises the MoPub SDK.
        assertTrue(MoPub.isSdkInitialized());

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("shown", "impression", "rewarded", "dismissed"), show.events);
        // After being shown and dismissed, the rewarded ad is not ready until it is loaded again.
        assertFalse(rewarded.isReady());
    }
}
