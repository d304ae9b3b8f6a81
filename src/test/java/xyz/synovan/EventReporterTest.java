/*
 * Robolectric tests of the ad SDK's event reporting and tracking-URL delivery, run against a local
 * HTTP server that answers with files in a temporary folder. Each test resets the SDK, points it
 * at the server and serves an encrypted config; init then starts a report loop on the main looper,
 * which await advances in 100 ms steps while polling a condition. Events are cached as files,
 * batched, gzipped, AES-encrypted, posted to the event URL and removed once sent. Tracking URLs
 * that fail or are requested offline are cached as files and resent by the report timer. The
 * helpers read what the server received and count cache files by prefix.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** TaurusX event reporting (ad events uploaded in batches) and tracking URLs (sent, kept, resent). */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * Passed to init and also used as both cipher inputs when configs are served.
     */
    private static final String APP_ID = "test-app";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;
    private File cache;

    @Before
    public void setUp() throws Exception {
        // Clears SDK state left by earlier tests before the app and server are set up.
        TaurusXCoreTest.resetSdk();
        app = RuntimeEnvironment.getApplication();
        // Where the SDK keeps pending event and tracking-URL files; cached() counts them by name
        // prefix.
        cache = new File(app.getFilesDir(), "adsdk_track_cache");
        // The server answers each path with the file under the temporary folder, so serve() and
        // FileUtil.writeFile decide each response.
        server = StandInServer.start(folder.getRoot());
        TaurusXAds.getDefault().setTestServer(server.url("/"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adEventsOfALoadAreUploadedEncryptedToTheEventUrlAndDeleted() throws Exception {
        // The global config names the event URL; the unit config for "inter" has one marketplace
        // interstitial line item with ecpm 1.5.
        serve("v3/ska/skc", "{\"event_url\":[\"v3/ska/ev\"]}");
        serve("v3/ska/medc/inter", "{\"ad_config\":[{\"ad_property\":{\"ad_id\":\"inter\",\"ad_type\":2},\"mediations\":[{\"id\":\"x\","
                + "\"lineitem_id\":\"li-x\",\"ad_type\":2,\"network\":{\"id\":2,\"class\":\"com.taurusx.ads.mediation."
                + "MarketplaceInterstitialAdapter\",\"param\":{\"placement_id\":\"p1\"}},\"ecpm\":\"1.5\"}]}]}");
        TaurusXAds.getDefault().init(app, APP_ID);
        InterstitialAd ad = new InterstitialAd(app);
        ad.setAdUnitId("inter");
        ad.loadAd();

        // each event is cached on a thread of its own, so they reach the batches in any order
        await(() -> eids(events()).containsAll(List.of(100, TaurusXAdsTracker.AD_UNIT_REQUEST, TaurusXAdsTracker.REQUEST,
                TaurusXAdsTracker.LOADED, TaurusXAdsTracker.AD_UNIT_LOADED)) && cached("event_") == 0);

        List<JSONObject> events = events();
        // The LOADED event carries the unit id, line item, network id 2, mediation id and a floor
        // taken from the ecpm.
        JSONObject loaded = events.get(eids(events).indexOf(TaurusXAdsTracker.LOADED));
        assertEquals("inter li-x 2 x 1.5", loaded.getString("ad") + " " + loaded.getString("li") + " "
                + loaded.getInt("nw") + " " + loaded.getString("med") + " " + loaded.getDouble("bidfloor"));
        assertTrue(loaded.has("req"));
        StandInServer.Request post = posts().get(0);
        // The header shows the body is gzipped and then AES-encrypted; decrypt undoes the two
        // steps in reverse order.
        assertEquals("[aesgzip]", post.headers.get("Content-encoding").toString());
        JSONObject payload = decrypt(post.body);
        // Every batch carries the app id, the package name and os code 2.
        assertEquals(APP_ID + " " + app.getPackageName() + " 2", payload.getString("appid") + " "
                + payload.getString("bundle") + " " + payload.getInt("os"));
    }

    @Test
    public void withinTheIntervalEventsWaitForTheThreshold() throws Exception {
        // An interval of 600 s and a threshold of 3: cached events wait until three exist or the
        // interval has passed.
        serve("v3/ska/skc", "{\"event_interval\":600,\"event_threshold\":3,\"event_url\":[\"v3/ska/ev\"]}");
        TaurusXAds.getDefault().init(app, APP_ID);
        await(() -> posts().size() == 1); // the first pass with events sends at once: the app event
        AdUnit unit = AdUnit.createWithId("u");

        TaurusXAdsTracker.getInstance().trackAdUnitClosed(unit);
        TaurusXAdsTracker.getInstance().trackAdUnitClosed(unit);
        // Two closed events are cached, below the threshold.
        await(() -> TrackCache.getInstance().eventCount.get() == 2);
        // 100 steps of 100 ms move the looper clock 10 s, far short of 600 s, so the two events
        // must stay cached.
        for (int i = 0; i < 100; i++) { // passes of 10 s
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(List.of(100), eids(events()));
        // The third event meets the threshold, so all three go out as the second batch and the
        // count falls to 0.
        TaurusXAdsTracker.getInstance().trackAdUnitClosed(unit);
        await(() -> posts().size() == 2 && TrackCache.getInstance().eventCount.get() == 0);

        int closed = TaurusXAdsTracker.AD_UNIT_CLOSED;
        assertEquals(List.of(100, closed, closed, closed), eids(events()));
    }

    @Test
    public void aTrackingUrlIsSentOnce() throws Exception {
        serve("v3/ska/skc", "{}");
        // An empty file named track lets /track answer successfully; without it the server returns
        // 404.
        FileUtil.writeFile("", folder.getRoot(), "track");
        TaurusXAds.getDefault().init(app, APP_ID);

        UrlPreloader.preload(server.url("/track?n=1"));

        await(() -> tracks() == 1);
        // Leaves time for a failed delivery to be cached before checking that nothing was.
        Thread.sleep(200);
        assertEquals(0, cached("domain_track_"));
    }

    @Test
    public void offlineAndFailedTrackingUrlsAreKeptAndResentByTheReportTimer() throws Exception {
        serve("v3/ska/skc", "{}");
        TaurusXAds.getDefault().init(app, APP_ID);
        await(() -> AdConfigManager.getInstance().globalConfig != null); // by then the timer's run at init is over
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the URL is not requested but saved as a domain_track_ file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UrlPreloader.preload(server.url("/track?n=1"));
        await(() -> cached("domain_track_") == 1);
        // Back online, the second URL is requested, gets 404 and is cached too, so the server has
        // seen one /track request.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        UrlPreloader.preload(server.url("/track?n=2")); // 404: no file yet
        await(() -> cached("domain_track_") == 2);
        assertEquals(1, tracks());

        // With the file in place, running the report task directly resends both cached URLs: three
        // requests in all and an empty cache.
        FileUtil.writeFile("", folder.getRoot(), "track");
        new ReportTimerTask(null).run();

        await(() -> cached("domain_track_") == 0);
        assertEquals(3, tracks());
    }

    /** The event batches that the server was sent. */
    private List<StandInServer.Request> posts() {
        return server.received().stream().filter(r -> r.path.equals("/v3/ska/ev")).collect(Collectors.toList());
    }

    private List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (StandInServer.Request post : posts()) {
            // Each post decrypts to an object whose events array is that batch; batches are
            // flattened in the order received.
            JSONArray batch = decrypt(post.body).optJSONArray("events");
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.optJSONObject(i));
            }
        }
        return events;
    }

    private int cached(String prefix) {
        // list returns null while the directory does not exist yet, which counts as 0.
        String[] files = cache.list((dir, name) -> name.startsWith(prefix));
        return files != null ? files.length : 0;
    }

    private long tracks() {
        return server.received().stream().filter(r -> r.path.equals("/track")).count();
    }

    private static List<Integer> eids(List<JSONObject> events) {
        // An event without eid maps to 0 through optInt.
        return events.stream().map(e -> e.optInt("eid")).collect(Collectors.toList());
    }

    /** Reverses the upload's CryptoUtil.encrypt with the manifest's event key and value. */
    private JSONObject decrypt(byte[] body) {
        try {
            // The key is the SHA-256 of the manifest value v3_event_id (32 bytes, AES-256); the IV
            // is the MD5 of v3_event_id_value (16 bytes, one block).
            byte[] key = MessageDigest.getInstance("SHA-256").digest(AdsInitializer.getValue(app, "v3_event_id").getBytes(StandardCharsets.UTF_8));
            byte[] iv = MessageDigest.getInstance("MD5").digest(AdsInitializer.getValue(app, "v3_event_id_value").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] json = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body))).readAllBytes();
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Wrapped unchecked so the await lambdas that call events() need not handle checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /** Puts a config file on the server, in the envelope and cipher that the SDK reads. */
    private void serve(String path, String json) throws Exception {
        // The JSON is encrypted with APP_ID as key and IV input, Base64-encoded into the data
        // field of a code 200 envelope, and written under the folder at path.
        String data = Base64.getEncoder().encodeToString(CryptoUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), APP_ID, APP_ID));
        File file = new File(folder.getRoot(), path);
        FileUtil.writeFile("{\"code\":200,\"data\":\"" + data + "\"}", file.getParentFile(), file.getName());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The report loop's passes run 3 s apart on the looper clock, which advances here only.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
            // Each round first advances the looper 100 ms and then checks, so a condition met by a
            // timer pass is seen in the same round.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails once 10 s of wall time have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
