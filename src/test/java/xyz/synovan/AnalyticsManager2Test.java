/*
 * Robolectric tests of AnalyticsManager2, the static hub that starts the core AnalyticsManager and
 * the SDKs from one JSON config and then sends each event both to the upload server and to every
 * SDK switched on. setUp clears the singleton fields by reflection and the recorded-call lists of
 * each SDK, and starts a StandInServer that tearDown stops, so every test begins with its own
 * init2. The helpers build a config with every SDK enabled, pick AppsFlyer events by name, and
 * poll the server for uploaded records, since uploads run off the test thread.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvanix.bubble.blast.server.StandInServer;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xunmeng.pap.action.PAPAction;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManager2Test {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The hub and the core manager are process singletons; each test starts a new process.
        setStatic(AnalyticsManager.class, "instance", null);
        setStatic(AnalyticsManager2.class, "appContext", null);
        // Each SDK keeps its recorded calls in static lists; clearing them makes index 0 in the
        // assertions the first call made by the current test.
        AppsFlyerLib.getInstance().trackedEvents.clear();
        UMGameAgent.events.clear();
        UMGameAgent.levelCalls.clear();
        AppEventsLogger.loggedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
        AppLog.events.clear();
        UnityPlayer.sentMessages.clear();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a private static field through reflection, so singletons can be reset between tests.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Every SDK switched on, events forwarded, no filters. */
    private JSONObject settings() throws Exception {
        // Keys map to settings the tests check: title is the upload URL, description the Umeng
        // channel and core appVersion, extraOne the Umeng key, extraFour the AppsFlyer dev key,
        // extraSix and extraSeven the Adjust app and event tokens, extraNine the AppLog id,
        // extraEleven the PAP id, pageSize the queue limit; flagTwo is absent and one test adds
        // it.
        return new JSONObject().put("title", server.url("/analytics/upload")).put("subtitle", "ch").put("summary", "app-key")
                .put("description", "1.0").put("authKey", "auth-1").put("flagOne", true).put("flagThree", true)
                .put("flagFour", true).put("extraOne", "um-key").put("extraTwo", "um-secret").put("extraFour", "af-key")
                .put("flagSix", true).put("extraSix", "adj-app").put("extraSeven", "adj-evt").put("flagSeven", true)
                .put("extraNine", "applog-id").put("flagEight", true).put("extraEleven", "pap-id").put("extraTwelve", "pap-key")
                .put("pageSize", 50).put("active", true);
    }

    /** The AppsFlyer copies of the events of that name, in order. */
    private static List<Map<String, Object>> tracked(String name) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        // Scans in recorded order, so get(0) of the result is the earliest call with that name.
        for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.getInstance().trackedEvents) {
            if (e.name.equals(name)) {
                found.add(e.values);
            }
        }
        return found;
    }

    /** The core record of that event as posted to the server, waiting for the upload thread. */
    private static Article uploaded(StandInServer server, String event) throws Exception {
        // Polls every 20 ms for up to five seconds; each request body is a JSON array of Article
        // records, and a record matches when its summary holds the event name.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Request r : server.received()) {
                JSONArray records = new JSONArray(new String(r.body, StandardCharsets.UTF_8));
                for (int i = 0; i < records.length(); i++) {
                    Article a = new Article();
                    a.readFromJson(records.getJSONObject(i));
                    if (event.equals(a.summary)) {
                        return a;
                    }
                }
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the null return below it is never reached.
        fail("not uploaded: " + event);
        return null;
    }

    @Test
    public void init2SetsUpTheCoreManagerAndEverySdkTheConfigSwitchesOn() throws Exception {
        // One init2 is enough; the assertions then read the static state of the core manager's URL
        // and switches, the Umeng key and channel, the push callback, the AppsFlyer key and
        // application, and the Adjust, AppLog and PAP ids.
        AnalyticsManager2.init2(app, settings().put("flagTwo", true));

        // getInstance is given null here and still returns the manager that init2 configured.
        AnalyticsManager core = AnalyticsManager.getInstance(null);
        assertEquals(server.url("/analytics/upload"), core.config.uploadUrl);
        assertTrue(core.config.enableTracking && core.config.enableLogging);
        assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS) && AppLog.logEnabled);
        assertEquals("um-key", UMConfigure.appKey);
        assertEquals("1.0", UMConfigure.channel);
        assertNotNull(PushAgent.getInstance(app).registerCallback);
        assertEquals("af-key", AppsFlyerLib.getInstance().devKey);
        assertSame(app, AppsFlyerLib.getInstance().trackingApplication);
        assertEquals("adj-app", Adjust.a().t.config.appToken);
        assertEquals("applog-id", AppLog.config.appId);
        assertEquals("pap-id", PAPAction.appId);
    }

    @Test
    public void trackEvent2GoesToTheServerAndToEverySdk() throws Exception {
        AnalyticsManager2.init2(app, settings());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("coins", 3);
        // The authorKey entry is taken out of the extras and put in the record's author field, as
        // the checks below show.
        params.put(AnalyticsManager.authorKey, "player-7");
        AnalyticsManager2.trackEvent2("ga_start", params);
        AnalyticsManager2.trackEvent2("game_widget_pin_start", null);
        AnalyticsManager2.trackEventJson("from_json", "{\"mode\":\"classic\"}");

        // The uploaded record keeps the remaining params as JSON text in category, together with a
        // session id of "1" and the keys EncryptedStrings.encodedString06 and encodedString08
        // added by the manager.
        Article record = uploaded(server, "ga_start");
        assertEquals("player-7", record.author);
        JSONObject extras = new JSONObject(record.category);
        assertEquals(3, extras.getInt("coins"));
        assertEquals("1", extras.getString(EncodedStringConstants.SESSION_ID_KEY));
        assertTrue(extras.has(EncryptedStrings.encodedString06) && extras.has(EncryptedStrings.encodedString08));
        assertFalse(extras.has(AnalyticsManager.authorKey));
        uploaded(server, "game_widget_pin_start");
        // trackEventJson parses its JSON string into params before forwarding, so AppsFlyer sees
        // mode as a map entry.
        assertEquals("classic", tracked("from_json").get(0).get("mode"));

        // Each SDK gets the event in its own form: Firebase gets the name with an f prefix, Umeng
        // gets values as strings (3 becomes "3"), and Adjust gets the one configured token with
        // the event name under EncryptedStrings.encodedString34.
        assertEquals("fga_start", FirebaseAnalytics.loggedEvents.get(0).name);
        assertEquals("ga_start", AppEventsLogger.loggedEvents.get(0).name);
        assertEquals("3", UMGameAgent.events.get(0).params.get("coins"));
        assertEquals("ga_start", AppLog.events.get(0).name);
        assertEquals(1, tracked("game_widget_pin_start").size());
        AdjustEvent adjust = Adjust.a().t.trackedEvents.get(Adjust.a().t.trackedEvents.size() - 1);
        assertEquals("from_json", adjust.parameters.get(EncryptedStrings.encodedString34));
        assertEquals("adj-evt", adjust.token);
    }

    @Test
    public void filterListsTakeNamesAndWholeNamePatterns() throws Exception {
        // Umeng: a name and a pattern; AppsFlyer: an empty list; AppLog: no list.
        AnalyticsManager2.init2(app, settings().put("extraThree", "lvl, @ga_.*").put("extraFive", ""));
        // The Umeng list "lvl, @ga_.*" keeps lvl by exact name and ga_x by the pattern after @,
        // which must match the whole name, so xga_x and lvl2 are dropped; the empty AppsFlyer list
        // lets nothing through, and AppLog, with no list, gets all four.
        for (String name : new String[]{"lvl", "ga_x", "xga_x", "lvl2"}) {
            AnalyticsManager2.trackEvent2(name, null);
        }
        List<String> umeng = new ArrayList<String>();
        for (UMGameAgent.Event e : UMGameAgent.events) {
            umeng.add(e.id);
        }
        assertEquals(List.of("lvl", "ga_x"), umeng);
        assertTrue(AppsFlyerLib.getInstance().trackedEvents.isEmpty());
        assertEquals(4, AppLog.events.size());
    }

    @Test
    public void eventsBeforeInit2AreDroppedWithoutThrowing() {
        // No init2 has run in this test, so both calls must return quietly, the second one with a
        // null JSON string.
        AnalyticsManager2.trackEvent2("early", new HashMap<String, Object>());
        AnalyticsManager2.trackEventJson("early", null);
        assertTrue(AppLog.events.isEmpty());
    }

    @Test
    public void uploadThatFailsKeepsTheRecordsForTheNextFlush() throws Exception {
        // A socket with a backlog of one that never answers holds the first upload open after it
        // connects; accept returns once that connection exists.
        ServerSocket dead = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AnalyticsManager2.init2(app, settings().put("title", "http://127.0.0.1:" + dead.getLocalPort() + "/up"));
        AnalyticsManager2.trackEvent2("kept", null);
        dead.setSoTimeout(5000);
        Socket attempt = dead.accept();
        // The next init2 points at the live server while the first upload is still open.
        AnalyticsManager2.init2(app, settings());
        // Closing both ends makes that upload fail, and the record must still reach the live
        // server on a later flush.
        dead.close();
        attempt.close();
        uploaded(server, "kept");
    }

    @Test
    public void levelDurationsLeaveOutBackgroundTimeInMemoryButNotInStorage() throws Exception {
        AnalyticsManager2.init2(app, settings());
        // Timeline: session and level start at 0, background at 4000 ms, front again at 64000 ms,
        // finish at 69000 ms.
        AnalyticsManager2.recordSessionDuration();
        AnalyticsManager2.startLevel("1", null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        AnalyticsManager2.recordSessionDuration();                 // to background
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000));
        AnalyticsManager2.flushDurations();                        // back in front
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        AnalyticsManager2.finishLevel("1", "{\"score\":9}");
        AnalyticsManager2.failLevel("2", null);                    // never started here

        // finishLevel reports two durations: EncryptedStrings.encodedString18 spans 4000 + 60000 +
        // 5000 = 69000 ms, while encodedString20 counts only 4000 + 5000 = 9000 ms; the score from
        // the JSON string becomes a param.
        Map<String, Object> finish = tracked(EncryptedStrings.encodedString22).get(0);
        assertEquals(69000L, finish.get(EncryptedStrings.encodedString18));
        assertEquals(9000L, finish.get(EncryptedStrings.encodedString20));
        assertEquals(9, finish.get("score"));
        // The encodedString15 event at index 1 is the one sent on going to the background,
        // carrying the 4000 ms spent in front.
        assertEquals(4000L, tracked(EncryptedStrings.encodedString15).get(1).get(EncryptedStrings.encodedString13));
        // Level 2 was never started, so its fail event has encodedString18 but no encodedString20.
        Map<String, Object> fail = tracked(EncryptedStrings.encodedString23).get(0);
        assertFalse(fail.containsKey(EncryptedStrings.encodedString20));
        assertTrue(fail.containsKey(EncryptedStrings.encodedString18));
        assertEquals(List.of("start:1", "finish:1", "fail:2"), UMGameAgent.levelCalls);
    }

    @Test
    public void metricsAndCountsAreOneEventEach() throws Exception {
        AnalyticsManager2.init2(app, settings());
        AnalyticsManager2.trackMetric("fps", 2, 59.5);
        AnalyticsManager2.trackCount("coins", 30);
        AnalyticsManager2.trackCountWithLabel("coins", 5, "shop");

        // Each metric or count is a single event: trackMetric puts the name, the integer and the
        // double under encodedString24 to encodedString26, and the label from trackCountWithLabel
        // goes under encodedString31.
        Map<String, Object> metric = tracked(EncryptedStrings.encodedString27).get(0);
        assertEquals("fps", metric.get(EncryptedStrings.encodedString24));
        assertEquals(2, metric.get(EncryptedStrings.encodedString25));
        assertEquals(59.5, metric.get(EncryptedStrings.encodedString26));
        assertEquals(30, tracked(EncryptedStrings.encodedString30).get(0).get(EncryptedStrings.encodedString29));
        assertEquals("shop", tracked(EncryptedStrings.encodedString32).get(0).get(EncryptedStrings.encodedString31));
    }

    @Test
    public void gameActivityLifecycleSendsSessionAndRetentionEventsOnce() throws Exception {
        // Backdating the install by two days is why the event named
        // EncryptedStrings.encodedString35 + 2 is expected.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * 86400000L;
        AnalyticsManager2.init2(app, settings());
        AnalyticsManager2.init2(app, settings());                  // a second init2 registers nothing more
        // appStarts is read after both init2 calls, so the final check counts only the two
        // activity launches.
        int appStarts = PushAgent.getInstance(app).appStarts;

        // setup runs the game activity up to resume, which sends the session and retention events
        // once each and resumes Adjust; pause then sends one encodedString15 event, pauses Adjust,
        // and sends Unity two calls on encodedString01 with a JSON argument in parentheses.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(1, tracked(EncryptedStrings.encodedString35 + 2).size());
        assertEquals(1, tracked(EncryptedStrings.encodedString37 + 0).size());
        assertEquals(1, tracked(EncryptedStrings.encodedString12).size());
        assertTrue(Adjust.a().t.resumed);
        game.pause();
        assertEquals(1, tracked(EncryptedStrings.encodedString15).size());
        assertFalse(Adjust.a().t.resumed);
        String payload = "({\"" + EncryptedStrings.encodedString09 + "\":\"1\"})";
        assertEquals(List.of(EncryptedStrings.encodedString01 + "." + EncryptedStrings.encodedString05 + payload,
                EncryptedStrings.encodedString01 + "." + EncryptedStrings.encodedString04 + payload), UnityPlayer.sentMessages);
        game.stop().destroy();

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();   // the same day again
        // Relaunching on the same day leaves each retention count at one, while PushAgent's
        // app-start count still rises once per launch.
        assertEquals(1, tracked(EncryptedStrings.encodedString35 + 2).size());
        assertEquals(1, tracked(EncryptedStrings.encodedString37 + 0).size());
        assertEquals(appStarts + 2, PushAgent.getInstance(app).appStarts);
    }

    @Test
    public void hostInfoGettersReadTheConfigAndTheCoreManager() throws Exception {
        AnalyticsManager2.init2(app, settings());
        // Calling the registered push callback with a token is what gives getPushDeviceToken its
        // value.
        PushAgent.getInstance(app).registerCallback.onSuccess("push-token");

        // getAppId answers "1" after the first init2 and "2" after the core manager is rebuilt
        // below.
        assertEquals("1", AnalyticsManager2.getAppId());
        assertEquals("auth-1", AnalyticsManager2.getAuthKey());
        assertTrue(AnalyticsManager2.isDebugModeEnabled());
        assertEquals(50, AnalyticsManager2.getEventQueueLimit());
        assertEquals("push-token", AnalyticsManager2.getPushDeviceToken());
        assertEquals(AnalyticsManager2.getDeviceId(), AnalyticsManager2.getDeviceId());
        // The core config JSON takes subtitle as channel, summary as appKey, description as
        // appVersion, plus the app id, the device id as deviceToken, and the package name.
        JSONObject core = new JSONObject(AnalyticsManager2.getCoreConfigJson());
        assertEquals("ch app-key 1.0 1 " + AnalyticsManager2.getDeviceId() + " " + app.getPackageName(),
                core.getString("channel") + " " + core.getString("appKey") + " " + core.getString("appVersion") + " "
                        + core.getString("appId") + " " + core.getString("deviceToken") + " " + core.getString("packageName"));
        // With active true, createSessionHandle registers a GlFrameRecorder for a 720x1280 surface
        // with the core manager's recorder; with active false it returns null.
        GlFrameRecorder handle = AnalyticsManager2.createSessionHandle(720, 1280);
        assertTrue(AnalyticsManager.getInstance(null).recorder.sessions.contains(handle));

        // Clearing instance forces the core manager to be rebuilt from the new config, where a
        // pageSize of 5 gives a queue limit of 20 rather than 5.
        setStatic(AnalyticsManager.class, "instance", null);
        AnalyticsManager2.init2(app, settings().put("active", false).put("pageSize", 5));
        assertNull(AnalyticsManager2.createSessionHandle(720, 1280));
        assertEquals(20, AnalyticsManager2.getEventQueueLimit());
        assertEquals("2", AnalyticsManager2.getAppId());
    }
}
