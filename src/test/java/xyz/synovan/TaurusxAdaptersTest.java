package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The TaurusX adapters through the TaurusX API into the project's core, its SDK started by
 * TaurusxHelper from the placement config, its ad units served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaurusxAdaptersTest {
    /**
     * The same id is the app id handed to TaurusxHelper through lastNoteF and both key arguments
     * of CryptoUtil.encrypt in serve, so served files are encrypted with the id the SDK starts
     * with.
     */
    private static final String APP_ID = "tx-app";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Activity activity;
    private FrameLayout container;
    private final TaurusxAdapterFactory factory = new TaurusxAdapterFactory();

    @Before
    public void startSdk() throws Exception {
        // The SDK and TaurusxHelper's static initialized flag outlive a test in the same JVM, so
        // both are reset before initialize runs again.
        TaurusXCoreTest.resetSdk();
        ChinaAdaptersTest.set(TaurusxHelper.class, null, "initialized", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The server serves from the temporary folder root, which is where serve writes each file
        // under its relative path.
        server = StandInServer.start(folder.getRoot());
        serve("v3/ska/skc", "{\"refresh_interval\":600}");
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        SyncConfig settings = new SyncConfig();
        settings.lastNoteF = APP_ID;
        TaurusxHelper.initialize(activity, settings);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void interstitialAndRewardedLoadTheirUnitAndShow() throws Exception {
        serveUnit("tx-interstitial", 2, "MarketplaceInterstitialAdapter", "p1");
        serveUnit("tx-rewarded", 4, "MarketplaceRewardedVideoAdapter", "p1");
        Ad2 interstitial = factory.createInterstitialAd(null, "unit");
        assertEquals(asList("loaded"), load(interstitial, config("tx-interstitial")));
        assertEquals(asList("started", "shown", "dismissed"), show(interstitial, request(activity)));

        Ad2 rewarded = factory.createAppOpenAd(null, "unit");
        assertEquals(asList("loaded"), load(rewarded, config("tx-rewarded")));
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), show(rewarded, request(activity)));
    }

    @Test
    public void bannerIsAMixViewInTheContainerAndDestroyedWhenTakenOut() throws Exception {
        serveUnit("tx-banner", 7, "MarketplaceBannerAdapter", "p1");
        Ad2 banner = factory.createRewardedAd();
        AdConfig2 config = config("tx-banner");
        // The banner config carries its size, 320x50, in the placement field.
        config.placement = "320x50";
        assertEquals(asList("loaded"), load(banner, config));
        List<String> shown = show(banner, request(activity, container));
        assertEquals(1, container.getChildCount());
        assertTrue(shown.contains("shown"));
        // Taking the banner view out of the container is enough to make isReady false; the ad
        // itself gets no call.
        container.removeAllViews();
        assertFalse(banner.isReady());
    }

    @Test
    public void placementAdaptersAreSharedPerUnitAndLoadBehindAFirstFailure() throws Exception {
        serveUnit("tx-place-interstitial", 2, "MarketplaceInterstitialAdapter", "p1");
        serveUnit("tx-place-rewarded", 4, "MarketplaceRewardedVideoAdapter", "p1");
        String placement = StringConstants.SUBTYPE_PLACEMENT;
        Ad2 interstitial = factory.createInterstitialAd(placement, "tx-place-interstitial");
        Ad2 rewarded = factory.createAppOpenAd(placement, "tx-place-rewarded");
        // A second create with the same placement and unit returns the very same instance, so
        // placement adapters are shared per unit.
        assertSame(interstitial, factory.createInterstitialAd(placement, "tx-place-interstitial"));
        assertSame(rewarded, factory.createAppOpenAd(placement, "tx-place-rewarded"));

        for (Ad2 ad : new Ad2[]{interstitial, rewarded}) {
            // A load with a config for an unserved unit fails with 100001; the following load with
            // the right unit reports 100006 first and then loaded, which is why two events are
            // awaited.
            assertEquals(asList("failed 100001"), load(ad, config("another-unit")));
            RecordingListener load = new RecordingListener();
            ad.load(activity, request(activity), extras(config(ad == rewarded ? "tx-place-rewarded" : "tx-place-interstitial"), null, null), load);
            await(() -> load.events.size() == 2);
            assertEquals(asList("failed 100006", "loaded"), load.events);
        }
        assertEquals(asList("started", "shown", "dismissed"), show(interstitial, request(activity)));
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), show(rewarded, request(activity)));
        // After its one show, the rewarded ad holds nothing loaded, so a second show answers retry
        // 100008.
        assertEquals(asList("retry 100008"), show(rewarded, request(activity)));
    }

    @Test
    public void aUnitWithoutFillFailsAndNothingLoadedAsksForARetry() throws Exception {
        serveUnit("tx-empty", 2, "MarketplaceInterstitialAdapter", "");
        List<String> failed = load(factory.createInterstitialAd(null, "unit"), config("tx-empty"));
        // Only the failed prefix of the single event is checked; the error code for a unit with an
        // empty placement id is not pinned.
        assertTrue(failed.toString(), failed.size() == 1 && failed.get(0).startsWith("failed"));
        // Fresh adapters that never loaded answer a show with retry 100008.
        for (Ad2 ad : new Ad2[]{new TaurusxInterstitialAdapter(), new TaurusxRewardedAdapter()}) {
            assertEquals(asList("retry 100008"), show(ad, request(activity)));
        }
    }

    // ---- helpers

    private List<String> load(Ad2 ad, AdConfig2 config) throws Exception {
        RecordingListener load = new RecordingListener();
        ad.load(activity, request(activity), extras(config, null, null), load);
        // The wait ends at the first event and the live list is returned, so events recorded later
        // can still appear in it.
        await(() -> !load.events.isEmpty());
        return load.events;
    }

    private static List<String> show(Ad2 ad, AdRequest2 request) {
        RecordingListener show = new RecordingListener();
        ad.show(request, show);
        // The events are read only after RecordingListener.idle(), which the show assertions rely
        // on to hold the whole sequence.
        RecordingListener.idle();
        return show.events;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        AdsPathTest.await(condition);
    }

    /** An ad unit of one line item of a stand-in network adapter, with its placement id. */
    private void serveUnit(String id, int adType, String adapter, String placementId) throws Exception {
        // Banners (ad type 7) get line-item ad type 1; every other type keeps its own, so 2 stays
        // 2 and 4 stays 4.
        int lineItemType = adType == 7 ? 1 : adType;
        // One ad_config entry with a single mediation line item, whose network class is the
        // adapter name under com.taurusx.ads.mediation and whose param holds the placement id; the
        // no-fill test passes an empty id here.
        serve("v3/ska/medc/" + id, "{\"ad_config\":[{\"ad_property\":{\"ad_id\":\"" + id + "\",\"ad_name\":\"" + id
                + "\",\"ad_type\":" + adType + "},\"mediations\":[{\"id\":\"" + id + "-1\",\"name\":\"" + id
                + "-1\",\"lineitem_id\":\"li-" + id + "\",\"ad_type\":" + lineItemType + ",\"banner_size\":1,"
                + "\"network\":{\"id\":2,\"class\":\"com.taurusx.ads.mediation." + adapter + "\",\"param\":{\"placement_id\":\""
                + placementId + "\"}}}]}]}");
    }

    /** Puts a config file on the server, in the envelope and cipher that the SDK reads. */
    private void serve(String path, String json) throws Exception {
        // The JSON is UTF-8 encoded, encrypted with APP_ID as both key arguments, Base64 encoded,
        // and placed under data in a code-200 envelope.
        String data = Base64.getEncoder().encodeToString(CryptoUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), APP_ID, APP_ID));
        // A path with folders is split, so v3/ska/medc/tx-banner becomes file tx-banner in folder
        // v3/ska/medc under the root.
        File file = new File(folder.getRoot(), path);
        FileUtil.writeFile("{\"code\":200,\"data\":\"" + data + "\"}", file.getParentFile(), file.getName());
    }
}
