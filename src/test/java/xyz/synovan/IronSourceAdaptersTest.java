/*
 * Checks the ironSource adapters from IronSourceAdapterProvider in full-mediation and demand-only
 * modes. Before each test, a SyncConfig whose avatarUrl holds the app key and whose serverHosts
 * lists the mediated ad types is passed to IronSourceHelper.initIronSource. Ads are then loaded
 * and shown, and the callback names each RecordingListener collects are compared, failure and
 * retry codes included. The provider hands back the same object for repeated requests of a
 * mediated ad type and for the same demand-only instance id.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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
public class IronSourceAdaptersTest {
    /**
     * Passing this source to the provider selects the demand-only adapters, which are keyed by
     * instance id instead of by ad type.
     */
    private static final String DEMAND_ONLY = StringConstants.DEMAND_ONLY_SOURCE;
    private final IronSourceAdapterProvider provider = new IronSourceAdapterProvider();
    private final SyncConfig settings = new SyncConfig();
    private Activity activity;

    /** Full mediation starts once, as AdManager's onActivityCreated does it. */
    @Before
    public void start() {
        settings.avatarUrl = "ironsource-app-key";
        settings.compressionEnabled = true;
        settings.serverHosts.add("INTERSTITIAL");
        settings.serverHosts.add("REWARDED_VIDEO");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init runs once per test, before any ad is created, and is idled so that every load in
        // the test starts after init has been processed.
        IronSourceHelper.initIronSource(activity, settings);
        idle();
    }

    @Test
    public void interstitialIsRequestedThenShownToTheShowListener() {
        Ad2 interstitial = provider.createInterstitialAd(null, "unit");
        // Mediated interstitials are shared: a second request with a different source and unit
        // returns the same object.
        assertSame(interstitial, provider.createInterstitialAd("other", "other-unit"));
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("unit"), null, settings), load);
        idle();
        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        // The load listener receives failure 100006 and then loaded, so one listener can get a
        // failure followed by a success for the same load.
        assertEquals(asList("failed 100006", "loaded"), load.events);
        assertEquals(asList("started", "shown", "dismissed"), show.events);

        RecordingListener again = new RecordingListener();
        interstitial.show(request(activity), again);
        // Showing again after dismissal reports retry 100008 at once, with no idle needed.
        assertEquals(asList("retry 100008"), again.events);
    }

    @Test
    public void rewardedVideoLoadedAfterInitIsShownAndRewarded() {
        // Show is called straight after load with no idle in between, and once idled the listeners
        // still get loaded and the full show sequence, so a show can follow a load that is still
        // in progress.
        Ad2 rewarded = provider.createAppOpenAd(null, "unit");
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("unit"), null, settings), load);
        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(asList("started", "shown", "impression", "rewarded", "dismissed"), show.events);
    }

    @Test
    public void demandOnlyAdsAreRequestedAndRoutedByInstanceId() {
        Ad2 interstitial = provider.createInterstitialAd(DEMAND_ONLY, "instance-i");
        Ad2 rewarded = provider.createAppOpenAd(DEMAND_ONLY, "instance-r");
        // Demand-only ads are cached per instance id: the same id returns the same object, and a
        // new id returns a new one.
        assertSame(rewarded, provider.createAppOpenAd(DEMAND_ONLY, "instance-r"));
        assertNotSame(rewarded, provider.createAppOpenAd(DEMAND_ONLY, "instance-other"));
        RecordingListener interstitialLoad = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("instance-i"), null, settings), interstitialLoad);
        RecordingListener rewardedLoad = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("instance-r"), null, settings), rewardedLoad);
        idle();
        assertEquals(asList("failed 100006", "loaded"), interstitialLoad.events);
        assertEquals(asList("failed 100006", "loaded"), rewardedLoad.events);

        RecordingListener interstitialShow = new RecordingListener();
        interstitial.show(request(activity), interstitialShow);
        RecordingListener rewardedShow = new RecordingListener();
        rewarded.show(request(activity), rewardedShow);
        idle();
        assertEquals(asList("started", "shown", "dismissed"), interstitialShow.events);
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), rewardedShow.events);
        // Once shown and dismissed, the rewarded ad is no longer ready.
        assertFalse(rewarded.isReady());
    }

    @Test
    public void aLoadWithoutAppKeyOrForAnotherInstanceFails() {
        Ad2 rewarded = provider.createAppOpenAd(DEMAND_ONLY, "instance-checked");
        RecordingListener otherInstance = new RecordingListener();
        // A load whose config names a different instance id from the one the ad was created for
        // fails with 100001.
        rewarded.load(activity, request(activity), extras(config("instance-other"), null, settings), otherInstance);
        RecordingListener noAppKey = new RecordingListener();
        // A SyncConfig with no app key also fails with 100001, both for this demand-only ad and
        // for the mediated interstitial below.
        rewarded.load(activity, request(activity), extras(config("instance-checked"), null, new SyncConfig()), noAppKey);
        RecordingListener mediatedNoAppKey = new RecordingListener();
        provider.createInterstitialAd(null, null).load(activity, request(activity),
                extras(config("unit"), null, new SyncConfig()), mediatedNoAppKey);
        idle();
        assertEquals(asList("failed 100001"), otherInstance.events);
        assertEquals(asList("failed 100001"), noAppKey.events);
        assertEquals(asList("failed 100001"), mediatedNoAppKey.events);
        // The failed loads leave the ad not ready.
        assertFalse(rewarded.isReady());
    }
}
