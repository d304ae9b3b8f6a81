/*
 * Tests the ad path as Unity drives it: UnityAdsBridge calls into AdManager, which fetches or
 * restores the placement config, caches ads per placement and reports each step to Unity as
 * messages recorded in UnityPlayer.sentMessages. setUp clears the static manager instance, the
 * bridge fields and RemoteConfig.server so each test starts as a new process, and the config comes
 * either from the test server at /adconfig or from shared preferences written beforehand. The
 * helpers poll the main looper with await, run cache queries on a worker thread with offMain, and
 * read session events and failure codes back out of the sent messages.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.idle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvanix.bubble.blast.server.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The ads path as Unity drives it: UnityAdsBridge over AdManager and the AdLoaders, with the
 * placement config from the stand-in server (stubs/server/adconfig) or kept from an earlier start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPathTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server per test; tearDown stops it after each test.
        server = StandInServer.start();
        // The manager and the bridge are process singletons; each test is a fresh start.
        set(AdManager.class, "instance", null);
        set(UnityAdsBridge.class, "currentConfig", null);
        set(UnityAdsBridge.class, "playerRef", null);
        // Tests that fetch set RemoteConfig.server themselves; the rest start without one.
        RemoteConfig.server = null;
        // sentMessages is static, so without this the previous test's events would show up in
        // unityEvents.
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesThePlacementsKeepsThemForTheNextStartAndTellsUnity() throws Exception {
        RemoteConfig.server = server.url("/");
        UnityAdsBridge.init(app, appConfig());
        AdManager manager = AdManager.getInstance(app);
        // init returns before the config arrives, so the test polls until the manager has one.
        await(() -> manager.config != null);
        assertEquals("/adconfig", server.received().get(0).path);
        assertEquals(6, manager.config.entryCount());
        // The config records the server it came from as policy.origin.
        assertEquals(server.url(""), manager.config.policy.origin);
        assertEquals("{\"reward_coins\":50}", UnityAdsBridge.getExtra());

        // Both broadcasts are addressed to this package; each becomes one event Unity hears
        // without a session id, in the order sent.
        app.sendBroadcast(new Intent(EventNames.ACTION_MEDIATION_STATE_CHANGED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(EventNames.ACTION_CACHE_STATE_CHANGED).setPackage(app.getPackageName()));
        idle();
        assertEquals(asList("EVENT_MEDIATION_STATE", "EVENT_CACHE_STATE"), unityEvents(""));

        // The next start has the config before any fetch.
        set(AdManager.class, "instance", null);
        // With the manager reset and no server, the six entries must be present right after init
        // returns, without any await.
        RemoteConfig.server = null;
        UnityAdsBridge.init(app, appConfig());
        assertEquals(6, AdManager.getInstance(app).config.entryCount());
    }

    @Test
    public void chancesPreloadThePlacementsThatListThemWithinTheirCaps() throws Exception {
        startWithServerConfig();
        // The dismissal chance is listed by the full-screen placements only.
        UnityAdsBridge.postChance(StringConstants.encodedString107, null);
        // One dismissal chance caches one interstitial and one rewarded ad; a second chance leaves
        // interstitial at 1, and banner, which does not list this chance, stays at 0.
        await(() -> count("interstitial") == 1 && count("rewarded") == 1);
        UnityAdsBridge.postChance(StringConstants.encodedString107, null);
        idle();
        assertEquals(1, count("interstitial"));
        assertEquals(0, count("banner"));
        assertTrue(unityEvents("").contains("EVENT_CACHE_STATE"));

        // Started in the foreground, the refresh timer's chance comes retryBaseDelay (30 s) later.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // 31 s of main-looper time passes the 30 s retry delay after the activity came to the
        // foreground, so the timer's chance fires and caches a banner.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> count("banner") == 1);
    }

    @Test
    public void unityCountsTheCacheFromItsOwnThread() throws Exception {
        startWithServerConfig();
        // Naming the placement limits the chance to rewarded, so interstitial stays empty.
        UnityAdsBridge.postChance("level_end", "rewarded");
        await(() -> count("rewarded") == 1);
        assertEquals(0, count("interstitial"));
        // The one cached rewarded ad is counted for priority 10 and not for 11.
        assertEquals(1, (int) offMain(() -> UnityAdsBridge.getCacheCountForPriority("rewarded", 10)));
        assertEquals(0, (int) offMain(() -> UnityAdsBridge.getCacheCountForPriority("rewarded", 11)));
        assertEquals(1, (int) offMain(() -> UnityAdsBridge.getCacheCountForPlacement("rewarded")));
        assertTrue(offMain(() -> UnityAdsBridge.getDebugInfo("rewarded")).contains("example-rewarded"));
        // The throttled count answers at once with what it knew, and learns on the main thread
        // (kept paused here, so the refresh it posts cannot run before the answer).
        FutureTask<Integer> throttled = new FutureTask<>(() -> UnityAdsBridge.getCacheCountThrottled("rewarded", 60000L));
        new Thread(throttled).start();
        // get() returns while the main looper is still paused, so the answer cannot depend on the
        // refresh it posted.
        assertEquals(0, (int) throttled.get());
        idle();
        assertEquals(1, (int) offMain(() -> UnityAdsBridge.getCacheCountThrottled("rewarded", 60000L)));
    }

    @Test
    public void showPresentsTheCachedAdOnceAndUnityHearsEachEvent() throws Exception {
        startWithServerConfig();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityAdsBridge.postChance("level_end", "rewarded");
        await(() -> count("rewarded") == 1);

        // show returns the session id at once; 3000 is the wait in ms and "onRewardedDone" comes
        // back to Unity as KEY_CALLBACK.
        String session = UnityAdsBridge.show("rewarded", "{}", null, 3000L, "onRewardedDone");
        await(() -> unityEvents(session).contains("EVENT_DISMISSED"));
        // Even with an ad already cached, the session reports EVENT_LOAD and EVENT_LOADED before
        // EVENT_SHOWN.
        assertEquals(asList("EVENT_LOAD", "EVENT_LOADED", "EVENT_SHOWN", "EVENT_REWARDED", "EVENT_DISMISSED"),
                unityEvents(session));
        assertTrue(UnityPlayer.sentMessages.toString().contains("\"KEY_CALLBACK\":\"onRewardedDone\""));

        // The interstitial waits out its cache-millis (300) under the spinner, over the game.
        List<String> spinner = new ArrayList<>();
        // Watches the Unity player view for children that hold the view with id
        // AppResources.OctetIds.third and stamps each add and removal in uptime ms.
        Analytics3.getUnityPlayer(game).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                View image = child.findViewById(AppResources.OctetIds.third);
                if (image != null) {
                    spinner.add("added " + SystemClock.uptimeMillis());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                View image = child.findViewById(AppResources.OctetIds.third);
                if (image != null) {
                    spinner.add("removed " + SystemClock.uptimeMillis());
                }
            }
        });
        String second = UnityAdsBridge.show("interstitial", "{}", null, 3000L, "cb");
        await(() -> unityEvents(second).contains("EVENT_SHOWN"));
        assertEquals(2, spinner.size());
        // substring(6) drops the "added " prefix, e.g. "added 1500" gives 1500, so the removal
        // must read "removed 1800", 300 ms later.
        long added = Long.parseLong(spinner.get(0).substring(6));
        assertEquals("removed " + (added + 300), spinner.get(1));
    }

    @Test
    public void eachNewGameActivityShowsTheSplashInItsPlayer() throws Exception {
        startWithServerConfig();
        // One splash ad is cached before the game activity exists.
        UnityAdsBridge.postChance(StringConstants.encodedString085, "splash");
        await(() -> count("splash") == 1);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        // The activity created afterwards has the cached splash placed in its adSplashContainer
        // after one idle.
        ViewGroup splash = game.findViewById(R.id.adSplashContainer);
        assertEquals(1, splash.getChildCount());
    }

    @Test
    public void bannersAndTheRecommendGoIntoTheirContainersAndAreEmptied() throws Exception {
        CreativeAdsTest.startSdk(server);
        startWithServerConfig();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityAdsBridge.postChance(StringConstants.encodedString085, null);
        // A null placement lets the chance fill every placement that lists it, here both banner
        // and recommend.
        await(() -> count("banner") == 1 && count("recommend") == 1);

        UnityAdsBridge.showBanner("banner", "dark");
        idle();
        ViewGroup bottom = game.findViewById(R.id.adBannerContainerBottom);
        assertEquals(1, bottom.getChildCount());
        // The bottom container holds one wrapper whose single child is the banner view.
        assertEquals(1, ((ViewGroup) bottom.getChildAt(0)).getChildCount());

        // The show used the cached banner, so another chance refills it before the positioned
        // show.
        UnityAdsBridge.postChance(StringConstants.encodedString085, "banner");
        await(() -> count("banner") == 1);
        // The fourth argument, 120, becomes the top margin of the RelativeLayout wrapper placed in
        // the top container.
        UnityAdsBridge.showBannerAt("banner", "{}", 0, 120, 320, 50);
        idle();
        ViewGroup top = game.findViewById(R.id.adBannerContainerTop);
        RelativeLayout atTop = (RelativeLayout) top.getChildAt(0);
        assertEquals(120, ((ViewGroup.MarginLayoutParams) atTop.getLayoutParams()).topMargin);
        assertEquals(1, atTop.getChildCount());

        UnityAdsBridge.showRecommend("recommend", 200, 300);
        // The recommend container may not exist until the show adds it, so the poll accepts null.
        await(() -> {
            ViewGroup recommend = game.findViewById(R.id.adRecommendContainer);
            return recommend != null && recommend.getChildCount() == 1
                    && ((ViewGroup) recommend.getChildAt(0)).getChildCount() == 1;
        });

        UnityAdsBridge.hideBanner();
        UnityAdsBridge.hideRecommend();
        idle();
        // Hiding removes the wrappers too, so all three containers end with no children.
        assertEquals(0, bottom.getChildCount() + top.getChildCount()
                + ((ViewGroup) game.findViewById(R.id.adRecommendContainer)).getChildCount());
    }

    @Test
    public void theGatesFailAShowWithTheirCodes() throws Exception {
        // Before any init the show fails at once with -1000001.
        assertEquals(-1000001, code(UnityAdsBridge.show("open", "{}", null, null, "cb")));

        CacheSettings config = new CacheSettings();
        config.entries.put("open", placement(interstitial("gate-open")));
        config.entries.put("off", placement(interstitial("gate-off")));
        config.entries.get("off").enabled = false;
        config.entries.put("young", placement(interstitial("gate-young")));
        config.entries.get("young").expiry = Long.MAX_VALUE;
        config.entries.put("sampled", placement(interstitial("gate-sampled")));
        config.entries.get("sampled").level = 0;
        config.entries.put("paced", placement(interstitial("gate-paced")));
        config.entries.get("paced").updatedAt = 3600 * 1000;
        config.entries.put("counted", placement(interstitial("gate-counted")));
        config.entries.get("counted").rank = 1;
        startWithStoredConfig(config);

        // An unknown placement fails the same way as a disabled one, with 100001.
        assertEquals(100001, code(UnityAdsBridge.show("off", "{}", null, null, "cb")));
        assertEquals(100001, code(UnityAdsBridge.show("nowhere", "{}", null, null, "cb")));
        assertEquals(100010, code(UnityAdsBridge.show("young", "{}", null, null, "cb")));
        assertEquals(100003, code(UnityAdsBridge.show("sampled", "{}", null, null, "cb")));
        for (String placement : asList("paced", "counted")) {
            // The first show loads while it waits; the second comes too soon, or one too many.
            String first = UnityAdsBridge.show(placement, "{}", null, 3000L, "cb");
            await(() -> unityEvents(first).contains("EVENT_DISMISSED"));
        }
        // After one completed show, "paced" (updatedAt 3600000 ms) fails with 100005 and "counted"
        // (rank 1) with 100004.
        assertEquals(100005, code(UnityAdsBridge.show("paced", "{}", null, 3000L, "cb")));
        assertEquals(100004, code(UnityAdsBridge.show("counted", "{}", null, 3000L, "cb")));
    }

    @Test
    public void aShowThatGetsNoAdInTimeFailsWith100002() throws Exception {
        CacheSettings config = new CacheSettings();
        // An empty unit id gives an interstitial that is not filled, so the show has to run out
        // its 400 ms wait.
        config.entries.put("nofill", placement(interstitial("")));
        startWithStoredConfig(config);
        String session = UnityAdsBridge.show("nofill", "{}", null, 400L, "cb");
        long start = System.currentTimeMillis();
        assertEquals(100002, code(session));
        // code() waits for EVENT_FAILED, so at least 300 ms of wall time, a margin under the 400
        // ms wait, must have passed.
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(asList("EVENT_LOAD", "EVENT_FAILED"), unityEvents(session));
    }

    // ---- helpers

    static JSONObject appConfig() throws Exception {
        // Every init in these tests enables the bridge with these same app id, key and secret.
        return new JSONObject().put("enabled", true).put("appId", "example-app").put("appKey", "example-key")
                .put("secret", "example-secret");
    }

    private void startWithServerConfig() throws Exception {
        RemoteConfig.server = server.url("/");
        UnityAdsBridge.init(app, appConfig());
        await(() -> AdManager.getInstance(app).config != null);
    }

    /** The config an earlier start kept; no server this time. */
    private void startWithStoredConfig(CacheSettings config) throws Exception {
        // Writes the config under the preferences file StringConstants.encodedString135 and key
        // encodedString001, in the JSON form StructSerializer produces, before init runs without a
        // server.
        app.getSharedPreferences(StringConstants.encodedString135, Context.MODE_PRIVATE).edit()
                .putString(StringConstants.encodedString001, StructSerializer.toJsonString(config)).commit();
        UnityAdsBridge.init(app, appConfig());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static AdConfig2 interstitial(String unit) {
        AdConfig2 item = new AdConfig2();
        item.name = StringConstants.encodedString002;
        item.label = StringConstants.encodedString064;
        item.adUnitId = unit;
        return item;
    }

    static SyncPayload placement(AdConfig2 item) {
        SyncPayload placement = new SyncPayload();
        // One group holding one item: a placement's groups are a Vector of Vectors of AdConfig2.
        placement.groups = new Vector<>(asList(new Vector<>(asList(item))));
        return placement;
    }

    private int count(String placement) {
        return AdManager.getInstance(app).getAdCount(placement);
    }

    /** The methods Unity was sent for a session ("" for the ones without), oldest first. */
    static List<String> unityEvents(String session) {
        List<String> events = new ArrayList<>();
        // Iterates a copy, so messages added by other threads during the scan cannot break the
        // loop.
        for (String line : new ArrayList<>(UnityPlayer.sentMessages)) {
            if (line.contains("\"KEY_SESSION_ID\":\"" + session + "\"")) {
                // Takes the text between the first "." and the first "(", e.g.
                // "X.EVENT_SHOWN({...})" gives "EVENT_SHOWN".
                events.add(line.substring(line.indexOf('.') + 1, line.indexOf('(')));
            }
        }
        return events;
    }

    /** The code of the session's failure, once Unity has been told of it. */
    private static int code(String session) throws Exception {
        await(() -> unityEvents(session).contains("EVENT_FAILED"));
        for (String line : new ArrayList<>(UnityPlayer.sentMessages)) {
            if (line.contains(session) && line.contains(".EVENT_FAILED(")) {
                // The JSON runs from after the first "(" to before the last character, and its
                // KEY_CODE is the failure code.
                return new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1)).getInt("KEY_CODE");
            }
        }
        throw new AssertionError();
    }

    /** Unity calls the cache queries from its own thread, while the main looper runs. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Idles the main looper while the worker runs, so any work the query hands to the main
        // thread can finish.
        while (!task.isDone()) {
            idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of wall time, advancing the main-looper clock 10 ms per round, so a
        // 300 ms posted delay passes in about 30 rounds.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a false condition, so a condition that turns true
            // in the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField with a null target means the field must be static and declared on owner
        // itself, not on a superclass.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
