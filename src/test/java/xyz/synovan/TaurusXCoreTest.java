/*
 * Robolectric tests drive the SDK through TaurusXAds.getDefault() against a StandInServer that
 * serves files written under a temporary folder, then check the results through prefs, singletons
 * and the server's log of received requests. Before each test, resetSdk clears the static state,
 * the server starts on the folder root, and its base URL becomes the SDK's test server; after each
 * test the server stops. serve writes config files in the envelope the SDK reads. Asynchronous
 * outcomes are either polled with await or taken from CompletableFuture callbacks, both limited to
 * ten seconds.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.lifecycle.LifecycleListener;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.segment.Segment;
import com.taurusx.ads.core.internal.framework.IFramework;
import com.taurusx.ads.core.internal.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The TaurusX core: SDK start, settings, back press and release, global and ad-unit config. */
@RunWith(RobolectricTestRunner.class)
public class TaurusXCoreTest {
    /**
     * serve also passes APP_ID as both key arguments to CryptoUtil.encrypt, so changing it changes
     * the cipher input of every served file as well as the id given to init.
     */
    private static final String APP_ID = "test-app";
    /**
     * The ad unit id appears in the served file path, in adUnitJson and in the prefs time key that
     * the stale test rewrites.
     */
    private static final String UNIT = "unit-1";

    /**
     * Each test gets a new folder, so config files served by one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches TaurusXAds.getDefault(), so the test server set below lands
        // on state cleared of earlier tests' singletons.
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(folder.getRoot());
        TaurusXAds.getDefault().setTestServer(server.url("/"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initThroughTaurusXAdsStartsTheSdk() throws Exception {
        // refresh_interval is given in seconds; the await below expects 600 to become 600_000
        // milliseconds.
        serve("v3/ska/skc", "{\"refresh_interval\":600}");
        File trackCache = new File(app.getFilesDir(), "adsdk_track_cache");
        // Writes the server's /track URL as the content of a file in the track cache, so the
        // single /track request awaited below can only come from resending this cached entry.
        FileUtil.writeFile(server.url("/track"), trackCache, "domain_track_1_1");
        RecordingListener listener = new RecordingListener();

        TaurusXAds.getDefault().init(app, APP_ID);
        // The listener is added after init, so it records only the activity created next; create()
        // alone yields onCreate with no start or resume.
        LifecycleDispatcher.getInstance().listeners.add(listener);
        Robolectric.buildActivity(Activity.class).create();

        assertTrue(TaurusXAds.getDefault().isInited());
        assertEquals(TaurusXAds.getDefault().getUid(), SpUtil.getDefault().getString("uuid"));
        assertTrue(SpUtil.getDefault().getLong("first_launch_time") > 0);
        assertNotNull(SdkComponents.getInstance().engine);
        assertEquals("[onCreate]", listener.calls.toString());
        await(() -> AdConfigManager.getInstance().getGlobal(app).refreshInterval == 600_000L);
        // app_id is expected to be the first query parameter, followed by others.
        assertTrue(requests("/v3/ska/skc").get(0).query.startsWith("app_id=" + APP_ID + "&"));
        // Waits until the ad id lookup has replaced the initial "NONE" value.
        await(() -> !"NONE".equals(AdIdHolder.getAdId()));
        // the report timer's first run resends cached tracks; event reporting caches the app event
        await(() -> requests("/track").size() == 1);
        await(() -> trackCache.list((dir, name) -> name.startsWith("event_")).length == 1);
    }

    @Test
    public void settingsAreReadBackThroughTaurusXAds() {
        IFramework sdk = TaurusXAds.getDefault();
        sdk.setGdprConsent(true);
        sdk.setLogEnable(true);
        sdk.setTestMode(true);
        // Debug mode is turned on globally, then off for FACEBOOK alone; the assertions expect the
        // per-network value to win for FACEBOOK while CREATIVE follows the global true.
        sdk.setNetworkDebugMode(true);
        sdk.setNetworkDebugMode(Network.FACEBOOK, false);
        sdk.setNetworkTestMode(Network.CREATIVE, true);
        NetworkConfigs configs = new NetworkConfigs();
        sdk.setGlobalNetworkConfigs(configs);
        Segment segment = Segment.Builder().setChannel("store").build();
        sdk.setSegment(segment);
        LineItemFilter filter = lineItem -> false;
        sdk.setLineItemFilter(filter);
        // The assertion below expects the value 2 to remain after the later call with 9.
        sdk.setDownloadConfirmNetwork(2);
        sdk.setDownloadConfirmNetwork(9);

        assertTrue(sdk.isGdprConsent() && sdk.isLogEnable() && sdk.isTestMode());
        // The test server was set in setUp, and EventConfig's base URL is expected to follow it.
        assertEquals(server.url("/"), sdk.getTestServer());
        assertEquals(server.url("/"), EventConfig.getBaseUrl());
        assertFalse(sdk.isNetworkDebugMode(Network.FACEBOOK));
        assertTrue(sdk.isNetworkDebugMode(Network.CREATIVE));
        assertTrue(sdk.isNetworkTestMode(Network.CREATIVE));
        assertFalse(sdk.isNetworkTestMode(Network.FACEBOOK));
        assertSame(configs, sdk.getGlobalNetworkConfigs());
        assertSame(segment, sdk.getSegment());
        assertSame(filter, sdk.getLineItemFilter());
        assertEquals(2, sdk.getDownloadConfirmNetwork());
    }

    @Test
    public void backPressReachesListenersAndReleaseDestroysAdsAndImageLoader() {
        TaurusXAds.getDefault().init(app, APP_ID);
        RecordingListener listener = new RecordingListener();
        LifecycleDispatcher.getInstance().listeners.add(listener);
        // An activity that was built but not created is enough for the back-press dispatch.
        TaurusXAds.getDefault().onBackPressed(Robolectric.buildActivity(Activity.class).get());
        boolean[] destroyed = {false};
        AdFactory factory = AdFactory.getInstance();
        // The overridden destroy only raises a flag, so release can be checked for calling destroy
        // on each stored ad.
        factory.ads.put("slot", new InterstitialAd(app) {
            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        });
        // The executor is captured before release, because release is expected to null the engine
        // field and the shutdown check needs the old executor.
        ExecutorService imageTasks = (ExecutorService) SdkComponents.getInstance().engine.taskExecutor;

        TaurusXAds.getDefault().release();

        assertEquals("[onBackPressed]", listener.calls.toString());
        assertTrue(destroyed[0]);
        assertTrue(factory.ads.isEmpty());
        // Release is expected to replace the factory singleton, not only empty it.
        assertNotSame(factory, AdFactory.getInstance());
        assertTrue(imageTasks.isShutdown());
        assertNull(SdkComponents.getInstance().engine);
    }

    @Test
    public void freshGlobalConfigIsServedFromTheCacheWithoutARequest() throws Exception {
        serve("v3/ska/skc", "{\"refresh_interval\":600,\"event_threshold\":5}");
        TaurusXAds.getDefault().init(app, APP_ID);
        // The request time pref marks a saved fetch; with a 600 second interval, a config saved
        // moments ago is fresh, so the global() call must not add a second request.
        await(() -> AdConfigManager.getPrefs(app).contains("adglobal_request_time_v3"));

        EventConfig config = global();

        assertEquals(5, config.eventThreshold);
        assertEquals(1, requests("/v3/ska/skc").size());
    }

    @Test
    public void staleAdUnitIsDeliveredFirstThenRefreshedInTheBackground() throws Exception {
        serve("v3/ska/skc", "{\"refresh_interval\":600}");
        serve("v3/ska/medc/" + UNIT, adUnitJson("first"));
        // The segment is set before init, so its channel is expected as ch=store in the ad unit
        // query.
        TaurusXAds.getDefault().setSegment(Segment.Builder().setChannel("store").build());
        TaurusXAds.getDefault().init(app, APP_ID);
        assertEquals("first", adUnit().getName());
        assertTrue(requests("/v3/ska/medc").get(0).query.contains("&ad_id=" + UNIT + "&"));
        assertTrue(requests("/v3/ska/medc").get(0).query.contains("&ch=store&"));

        // Setting the unit's request time to 1 ms after the epoch makes the cached copy older than
        // any refresh interval.
        AdConfigManager.getPrefs(app).edit().putLong(AdConfigManager.adUnitTimeKey(UNIT), 1L).commit();
        serve("v3/ska/medc/" + UNIT, adUnitJson("second"));
        // Returns the cached "first" at once; the await then waits for the background refetch to
        // be sent and for its save to move the time key past 1.
        AdUnit stale = adUnit();
        await(() -> requests("/v3/ska/medc").size() == 2
                && AdConfigManager.getPrefs(app).getLong(AdConfigManager.adUnitTimeKey(UNIT), 1L) > 1L);
        AdUnit refreshed = adUnit();

        assertEquals("first", stale.getName());
        assertEquals("second", refreshed.getName());
        // The string "1.5" is parsed to 1.5f, and the line item without ecpm reads as 0.
        assertEquals(1.5f, refreshed.lineItems.get(0).getEcpm(), 0f);
        assertEquals(0f, refreshed.lineItems.get(1).getEcpm(), 0f);
        assertEquals(2, requests("/v3/ska/medc").size());
    }

    @Test
    public void offlineTheStaleCopyIsDelivered() throws Exception {
        serve("v3/ska/skc", "{\"refresh_interval\":600,\"event_threshold\":7}");
        TaurusXAds.getDefault().init(app, APP_ID);
        await(() -> AdConfigManager.getPrefs(app).contains("adglobal_request_time_v3"));
        // Ages the global config, then removes the active network so that no refetch is possible.
        AdConfigManager.getPrefs(app).edit().putLong("adglobal_request_time_v3", 1L).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(7, global().eventThreshold);
        assertNull(adUnit());
        // One request in total means neither the stale global config nor the missing ad unit
        // caused a network call while offline.
        assertEquals(1, server.received().size());
    }

    @Test
    public void aBadEnvelopeGivesNothingAndCachesNothing() throws Exception {
        // The medc directory must exist before the unit file is written into it.
        Files.createDirectories(folder.getRoot().toPath().resolve("v3/ska/medc"));
        Files.write(folder.getRoot().toPath().resolve("v3/ska/skc"), "{\"code\":500}".getBytes(StandardCharsets.UTF_8));
        Files.write(folder.getRoot().toPath().resolve("v3/ska/medc/" + UNIT), "not json".getBytes(StandardCharsets.UTF_8));
        TaurusXAds.getDefault().init(app, APP_ID);

        assertNull(global());
        assertNull(adUnit());
        // Neither bad response may leave a cache file with the adsdk_hidden_ prefix.
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.startsWith("adsdk_hidden_")).length);
    }

    /**
     * Turns the callback API into a blocking call; get throws TimeoutException after 10 seconds,
     * which fails the test if the callback never fires.
     */
    private EventConfig global() throws Exception {
        CompletableFuture<EventConfig> result = new CompletableFuture<>();
        AdConfigManager.getInstance().requestGlobal(app, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    private AdUnit adUnit() throws Exception {
        CompletableFuture<AdUnit> result = new CompletableFuture<>();
        AdConfigManager.getInstance().requestAdUnit(app, UNIT, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    /** An ad unit named name with two line items; the second has no "ecpm". */
    private static String adUnitJson(String name) {
        return "{\"ad_config\":[{\"ad_property\":{\"ad_name\":\"" + name + "\",\"ad_id\":\"" + UNIT + "\",\"ad_type\":2},"
                + "\"mediations\":[{\"id\":\"a\",\"network\":{\"id\":1},\"ecpm\":\"1.5\"},{\"id\":\"b\",\"network\":{\"id\":1}}]}]}";
    }

    /** Puts a config file on the server, in the envelope and cipher that the SDK reads. */
    private void serve(String path, String json) throws Exception {
        // The JSON is encrypted, Base64 encoded and wrapped as data in a code 200 envelope;
        // writeFile takes the content, then the directory, then the file name.
        String data = Base64.getEncoder().encodeToString(CryptoUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), APP_ID, APP_ID));
        File file = new File(folder.getRoot(), path);
        FileUtil.writeFile("{\"code\":200,\"data\":\"" + data + "\"}", file.getParentFile(), file.getName());
    }

    /**
     * Paths are compared exactly, with the query held separately in request.query, and results
     * keep the order in which the server received them.
     */
    private List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.received()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 20 ms sleep, so a condition already true returns at
        // once; after 10 seconds the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The SDK's singletons outlive a test under Robolectric; each test starts from none. */
    static void resetSdk() throws Exception {
        // The reporter's HandlerThread is quit before the field is cleared; clearing the field
        // alone would leave that thread running into later tests.
        EventReporter reporter = (EventReporter) get(EventReporter.class, null, "instance");
        if (reporter != null) {
            ((android.os.HandlerThread) get(EventReporter.class, reporter, "workerThread")).quit();
        }
        for (Class<?> c : new Class<?>[] {TaurusXAds.class, AdConfigManager.class, EventReporter.class, TrackCache.class,
                TrackSender.class, LifecycleDispatcher.class, AdFactory.class}) {
            // TaurusXAds keeps its singleton in a field named framework; the other classes use
            // instance.
            Field f = c.getDeclaredField(c == TaurusXAds.class ? "framework" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field prefs = SpUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // prefs is cleared on SpUtil's default instance itself, not as a static field.
        prefs.set(SpUtil.getDefault(), null);
        Field values = AdsInitializer.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(null, null);
        // The SdkComponents instance is kept; only its config and engine fields are emptied.
        SdkComponents.getInstance().config = null;
        SdkComponents.getInstance().engine = null;
    }

    /**
     * Reads a declared field, possibly private; a null target reads a static field.
     */
    private static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Records each callback's name in call order, so calls.toString() gives forms such as
     * "[onCreate]".
     */
    private static final class RecordingListener implements LifecycleListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onCreate(Activity activity) { calls.add("onCreate"); }
        @Override public void onStart(Activity activity) { calls.add("onStart"); }
        @Override public void onPause(Activity activity) { calls.add("onPause"); }
        @Override public void onResume(Activity activity) { calls.add("onResume"); }
        @Override public void onRestart(Activity activity) { calls.add("onRestart"); }
        @Override public void onStop(Activity activity) { calls.add("onStop"); }
        @Override public void onDestroy(Activity activity) { calls.add("onDestroy"); }
        @Override public void onBackPressed(Activity activity) { calls.add("onBackPressed"); }
    }
}
