/*
 * Covers ads placed in a list. Position providers deliver a ClientPosition through a callback, and
 * PlacementData maps between list positions and data positions. The tests also cover the container
 * and holder for an ad item, and AdLoader4, which keeps a ready ad for the next pollReadyAd. setUp
 * resets the SDK and the tracker's event log, starts a local server on a temporary folder and
 * initializes the SDK against it; each test then writes the unit configs it needs as files the
 * server returns. Loads finish outside the test thread, so await polls with real sleeps while
 * running the main looper.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.stream.AdapterAdParams;
import com.taurusx.ads.core.api.stream.ClientPosition;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Ads in a list: their positions, the placement map, the item holder and the preloading queue. */
@RunWith(RobolectricTestRunner.class)
public class StreamAdsTest {
    private static final String APP_ID = "test-app";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TaurusXCoreTest.resetSdk();
        // The tracker log is static and counted by count(), so it must start empty in each test.
        TaurusXAdsTracker.getInstance().events.clear();
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(folder.getRoot());
        serve("v3/ska/skc", "{\"refresh_interval\":600}");
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        TaurusXAds.getDefault().init(app, APP_ID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unitPositionsPlaceAdsInTheListAndTheirItemsHoldThem() throws Exception {
        serveUnit("list", 1, ",\"positions\":{\"fixed\":[2,5,8],\"repeat_interval\":3}", "\"placement_id\":\"p1\"");
        AtomicReference<ClientPosition> fromUnit = new AtomicReference<>();
        new DefaultPositionProvider().requestPosition("list", fromUnit::set);
        // The unit's positions arrive from the server asynchronously, so the test waits for the
        // callback.
        await(() -> fromUnit.get() != null);
        assertEquals("{\"fixedPositions\":[2,5,8],\"repeatInterval\":3}", new Gson().toJson(fromUnit.get()));
        AtomicReference<ClientPosition> copied = new AtomicReference<>();
        new CopiedPositionProvider(fromUnit.get()).requestPosition("any", copied::set);
        // CopiedPositionProvider answers through the main looper, so nothing arrives until the
        // looper is idled, and it hands out a copy rather than the same object.
        assertNull(copied.get());
        ShadowLooper.idleMainLooper();
        assertEquals(new Gson().toJson(fromUnit.get()), new Gson().toJson(copied.get()));
        assertNotSame(fromUnit.get(), copied.get());

        PlacementData placement = new PlacementData(new int[] {2, 5, 8});
        placement.insertAd(2, null);
        assertTrue(placement.hasAdAt(2));
        // With an ad at 2, the open slots 5 and 8 move down one to 6 and 9, and getAdIndex(2)
        // gives 6, the first open slot after 2.
        assertEquals(6, placement.getAdIndex(2));
        // List position 5 has one ad before it, so it is data item 4; position 2 holds the ad and
        // has no data position.
        assertEquals(4, placement.toDataPosition(5));
        assertEquals(-1, placement.toDataPosition(2));

        ViewGroup item = AdFactory2.inflateContainer(app, new RecyclerView(app), new AdapterAdParams("list", AdType.Banner));
        RecyclerView.ViewHolder holder = new AdViewHolder(item);
        assertEquals(AdapterAdParams.DEFAULT_VIEWHOLDER_ITEM_TAG, holder.itemView.getTag());
    }

    @Test
    public void removingAdsGivesBackTheirSlotsInOrder() {
        PlacementData placement = new PlacementData(new int[] {2, 5, 8});
        placement.insertAd(2, null);
        // 9 is slot 8 after the ad at 2 shifted it down one.
        placement.insertAd(9, null);
        assertEquals("[2, 9]", java.util.Arrays.toString(placement.getAdPositions()));

        placement.clearAds();

        assertEquals(0, placement.getAdPositions().length);
        assertTrue(placement.containsPosition(2) && placement.containsPosition(5) && placement.containsPosition(8));
        // Clearing the ads puts the slots back at 2, 5 and 8, so the first slot after 2 is 5 again
        // and the first after 5 is 8.
        assertEquals(5, placement.getAdIndex(2));
        assertEquals(8, placement.getAdIndex(5));
    }

    @Test
    public void preloadingQueueHandsOutALoadedBannerForAListItem() throws Exception {
        serveUnit("stream", 1, "", "\"placement_id\":\"p1\"");
        int[] ready = new int[1];
        AdLoader4 loader = loader("stream", AdType.Banner);
        loader.listener = () -> ready[0]++;

        // The first poll finds nothing ready but starts the load that the listener then reports.
        assertNull(loader.pollReadyAd());
        await(() -> ready[0] == 1);
        AdapterBase ad = loader.pollReadyAd();

        assertTrue(ad.innerIsReady());
        ViewGroup item = AdFactory2.inflateContainer(app, new RecyclerView(app), loader.adParams);
        View view = AdFactory2.getAdView(ad);
        item.addView(view);
        assertSame(item, view.getParent());
        // the taken ad is not handed out again: the queue loads the next one
        await(() -> ready[0] == 2);
        assertNotSame(ad, loader.pollReadyAd());
    }

    @Test
    public void clearDuringABackedOffRetryLetsTheNextPollLoad() throws Exception {
        serveUnit("empty", 1, "", "\"placement_id\":\"\"");
        AdLoader4 loader = loader("empty", AdType.Banner);
        loader.pollReadyAd();
        // An empty placement id makes the unit fail; the second failure needs 3 s of looper time
        // for the backed-off retry to come due.
        await(() -> count("AdUnitFailedToLoad empty") == 1);
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        await(() -> count("AdUnitFailedToLoad empty") == 2);
        ShadowLooper.idleMainLooper();

        // clear is called while the retry is backed off; the next poll must still send a request,
        // the third one counted.
        loader.clear();
        loader.pollReadyAd();

        await(() -> count("AdUnitRequest empty") == 3);
    }

    @Test
    public void factoryMakesNoLoaderForAnotherAdType() {
        AdFactory2 factory = new AdFactory2();
        assertNull(factory.createAd(app, new AdapterAdParams("inter", AdType.Interstitial)));
        assertNotNull(factory.createAd(app, new AdapterAdParams("banner", AdType.Banner)));
        // Nothing has loaded yet, so there is no ad to poll.
        assertNull(factory.pollLoadedAd());
    }

    private AdLoader4 loader(String unit, AdType type) {
        AdLoader4 loader = new AdLoader4();
        loader.context = app;
        loader.adParams = new AdapterAdParams(unit, type);
        return loader;
    }

    private static long count(String event) {
        return TaurusXAdsTracker.getInstance().events.stream().filter(event::equals).count();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of 10 s, checking every 10 ms after running the main looper.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** A unit of the given type, with more "ad_property" keys, whose one banner line item has the params. */
    private void serveUnit(String id, int adType, String properties, String params) throws Exception {
        // The unit's own ad_type is the adType argument, while its one line item always uses
        // ad_type 1 and the marketplace banner adapter.
        serve("v3/ska/medc/" + id, "{\"ad_config\":[{\"ad_property\":{\"ad_id\":\"" + id + "\",\"ad_name\":\"" + id
                + "\",\"ad_type\":" + adType + properties + "},\"mediations\":[{\"id\":\"" + id + "-1\",\"name\":\"" + id
                + "-1\",\"lineitem_id\":\"li-" + id + "\",\"ad_type\":1,\"network\":{\"id\":2,\"class\":"
                + "\"com.taurusx.ads.mediation.MarketplaceBannerAdapter\",\"param\":{" + params + "}}}]}]}");
    }

    private void serve(String path, String json) throws Exception {
        // The config is encrypted with CryptoUtil under APP_ID, base64 encoded and wrapped in a
        // code 200 envelope, then written under the folder at the request path.
        String data = Base64.getEncoder().encodeToString(CryptoUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), APP_ID, APP_ID));
        File file = new File(folder.getRoot(), path);
        FileUtil.writeFile("{\"code\":200,\"data\":\"" + data + "\"}", file.getParentFile(), file.getName());
    }
}
