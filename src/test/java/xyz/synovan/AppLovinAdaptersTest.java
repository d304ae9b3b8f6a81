/*
 * Robolectric tests of the ad objects that AppLovinAdapterFactory makes and of how
 * AppLovinSdkFactory picks an SDK. Each ad test loads with extras built by the RecordingListener
 * helpers and a SyncConfig carrying an SDK key, lets the queued callbacks run, then shows the ad.
 * It compares the ordered events the load and show listeners recorded.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    private final AppLovinAdapterFactory factory = new AppLovinAdapterFactory();
    /**
     * keyed carries the SDK key that every load passes in its extras.
     */
    private final SyncConfig keyed = new SyncConfig();
    private Activity activity;
    private FrameLayout container;

    /**
     * Each test gets a resumed Activity whose content view is an empty FrameLayout, where a shown
     * banner is attached.
     */
    @Before
    public void showContainer() {
        keyed.keyPrefix = "sdk-key";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void bannerIsShownInTheContainer() {
        // The ad from createRewardedAd is the one this test shows as a banner: showing it adds
        // exactly one child view to the container, and the factory gives no native ad.
        Ad2 banner = factory.createRewardedAd();
        RecordingListener load = new RecordingListener();
        banner.load(activity, request(activity), extras(config("zone"), null, keyed), load);
        // idle lets the queued callbacks run before the recorded events are checked.
        idle();
        RecordingListener show = new RecordingListener();
        banner.show(request(activity, container), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(1, container.getChildCount());
        assertEquals(asList("shown"), show.events);
        assertNull(factory.createNativeAd());
    }

    @Test
    public void interstitialIsShownThroughTheDialog() {
        Ad2 interstitial = factory.createInterstitialAd(null, null);
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("zone"), null, keyed), load);
        idle();
        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        // Showing through the dialog is expected to record started and shown, then dismissed
        // twice.
        assertEquals(asList("started", "shown", "dismissed", "dismissed"), show.events);
    }

    @Test
    public void rewardedIsShownAndRewarded() {
        Ad2 rewarded = factory.createAppOpenAd(null, null);
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("zone"), null, keyed), load);
        idle();
        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        // The ad from createAppOpenAd records rewarded after it is dismissed.
        assertEquals(asList("started", "shown", "dismissed", "rewarded"), show.events);
    }

    @Test
    public void theSdkKeyPicksAKeyedSdkAndItsAbsenceTheDefault() {
        Bundle withKey = new Bundle();
        withKey.putString("sdkKey", "sdk-key");
        // A Bundle with sdkKey must give the same instance as AppLovinSdk.getInstance with that
        // key, and an empty Bundle the default instance for the context.
        assertSame(AppLovinSdk.getInstance("sdk-key", null, activity), AppLovinSdkFactory.createSdk(withKey, activity));
        assertSame(AppLovinSdk.getInstance(activity), AppLovinSdkFactory.createSdk(new Bundle(), activity));
    }
}
