/*
 * Runs the TaurusX core end to end under Robolectric, against a local server that returns files
 * from a temporary folder. Each test writes encrypted ad-unit configs with serveUnit, loads a unit
 * of one format through the public ad classes or an InterstitialManager, and compares the
 * callbacks that Events records with an expected list. Scripted interstitial line items take an
 * answer, a delay and an optional bid from their params and log each load with a timestamp. loads
 * turns those timestamps into offsets so the waterfall, bidding, HE, CL and cap tests can check
 * order and timing. setUp clears the SDK, the ImpController instance and both logs, so no test
 * sees another's state.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.BannerAdView;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.taurusx.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.taurusx.ads.core.api.ad.nativead.NativeAd;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.FeedAdListener;
import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;
import com.taurusx.ads.core.api.tracker.TaurusXAdsTracker;
import com.taurusx.ads.mediation.ScriptedInterstitialAdapter;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** TaurusX ads through the core: each format's load and show, the three mediation modes, caps, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class TaurusXAdsTest {
    private static final String APP_ID = "test-app";
    /**
     * Params with a non-empty placement id, given to every marketplace line item meant to fill.
     */
    private static final String FILL = "\"placement_id\":\"p1\"";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;
    /**
     * Shared by the tests that follow a single unit; tests with several units make their own
     * Events.
     */
    private final Events listener = new Events();

    @Before
    public void setUp() throws Exception {
        TaurusXCoreTest.resetSdk();
        // ImpController is reached through a static instance field; nulling it by reflection keeps
        // a test from reusing the previous test's controller.
        Field imp = ImpController.class.getDeclaredField("instance");
        imp.setAccessible(true);
        imp.set(null, null);
        // Both logs are static and read by loads() and the assertions, so they must start empty.
        ScriptedInterstitialAdapter.log.clear();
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
    public void interstitialLoadsItsUnitFromTheServerShowsAndIsReleased() throws Exception {
        serveUnit("inter", 2, "", item("x", 2, "MarketplaceInterstitialAdapter", FILL, ""));
        InterstitialAd ad = new InterstitialAd(app);
        ad.setAdUnitId("inter");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));
        assertTrue(ad.isReady());

        ad.show(activity());
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, shown, closed]", listener.events.toString());
        // AdFactory keeps the interstitial under its unit id.
        assertSame(ad, AdFactory.getInstance().getInterstitialAd("inter"));

        TaurusXAds.getDefault().release();
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        // After release the new loadAd sends no request, so the unit was requested only once.
        assertEquals(1, TaurusXAdsTracker.getInstance().events.stream().filter("AdUnitRequest inter"::equals).count());
    }

    @Test
    public void anUnknownUnitReportsItsFailureOnce() throws Exception {
        InterstitialAd ad = new InterstitialAd(app);
        ad.setAdUnitId("no-such-unit");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("failed"));

        // Five seconds of looper time and a real half second give any retry a chance to run; only
        // one failure may reach the listener.
        idleFor(5000);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed]", listener.events.toString());

        ad.destroy();
        // Requests the server has seen so far, the baseline that must not grow after destroy.
        int requests = server.received().size();
        idleFor(5000);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("a destroyed loader retries no more", requests, server.received().size());
    }

    @Test
    public void rewardedVideoRewardsWithTheUnitsReward() throws Exception {
        serveUnit("reward", 4, ",\"ad_reward_item\":\"Coins\",\"ad_reward_num\":5", item("r", 4, "MarketplaceRewardedVideoAdapter", FILL, ""));
        RewardedVideoAd ad = new RewardedVideoAd(app);
        ad.setAdUnitId("reward");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));

        ad.show(activity());
        ShadowLooper.idleMainLooper();

        // The unit's ad_reward_num and ad_reward_item appear as the reward text "5 Coins".
        assertEquals("[loaded, shown, videoStarted, videoCompleted, rewarded 5 Coins, closed]", listener.events.toString());
    }

    @Test
    public void bannerViewHoldsTheLoadedBanner() throws Exception {
        serveUnit("banner", 1, "", item("b", 1, "MarketplaceBannerAdapter", FILL, ""));
        Activity activity = activity();
        BannerAdView banner = new BannerAdView(activity);
        content(activity).addView(banner);
        banner.setAdUnitId("banner");
        banner.setAdListener(listener);
        banner.loadAd();
        await(() -> listener.events.contains("shown"));

        banner.getChildAt(0).performClick();
        // Taking the banner out of the window is what produces closed.
        content(activity).removeView(banner);
        ShadowLooper.idleMainLooper();

        assertEquals("[loaded, shown, clicked, closed]", listener.events.toString());
    }

    @Test
    public void nativeAdGivesItsViewInTheLayout() throws Exception {
        serveUnit("native", 3, "", item("n", 3, "MarketplaceNativeAdapter", FILL, ""));
        Activity activity = activity();
        NativeAd ad = new NativeAd(activity);
        ad.setNativeAdLayout(new NativeAdLayout());
        ad.setAdUnitId("native");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));

        View view = ad.getAdView();
        showClickAndRemove(activity, view);

        assertEquals("[loaded, shown, clicked, closed]", listener.events.toString());
    }

    @Test
    public void feedListGivesItsFeeds() throws Exception {
        serveUnit("feeds", 5, "", item("f", 5, "MarketplaceFeedListAdapter", FILL, ""));
        Activity activity = activity();
        FeedList ad = new FeedList(activity);
        // Two feeds are requested; the events name the second one by its origin data, f#1.
        ad.setCount(2);
        ad.setNativeAdLayout(new NativeAdLayout());
        ad.setAdUnitId("feeds");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));

        List<Feed> feeds = ad.getFeedList();
        showClickAndRemove(activity, feeds.get(1).getView());

        assertEquals(2, feeds.size());
        assertEquals("[loaded, shown f#1, clicked f#1, closed f#1]", listener.events.toString());
    }

    @Test
    public void splashGoesIntoItsContainer() throws Exception {
        serveUnit("splash", 6, "", item("s", 6, "MarketplaceSplashAdapter", FILL, ""));
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        content(activity).addView(container);
        SplashAd ad = new SplashAd(activity);
        ad.setContainer(container);
        ad.setAdUnitId("splash");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("shown"));

        container.getChildAt(0).performClick();
        content(activity).removeView(container);
        ShadowLooper.idleMainLooper();

        assertEquals("[loaded, shown, clicked, closed]", listener.events.toString());
    }

    @Test
    public void mixViewIsPlacedOverTheUnityPlayerByItsUnityCalls() throws Exception {
        // A unit of type 7 filled by a banner line item; its view is placed by the Unity-side
        // calls below.
        serveUnit("mix", 7, "", item("m", 1, "MarketplaceBannerAdapter", FILL, ""));
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MixViewAd ad = new MixViewAd(game);
        ad.setAdUnitId("mix");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));
        ViewGroup content = content(game);

        ad.showUnity(1);
        ShadowLooper.idleMainLooper();
        // The overlay is the content's second child.
        View overlay = content.getChildAt(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, ((ViewGroup) overlay).getChildCount());
        // showUnity(1) puts the overlay at the bottom, centered horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);

        ad.showUnityAtOffset(10, 20);
        ShadowLooper.idleMainLooper();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        // An offset of 10 and 20 places the overlay from the top left, with the dp offset turned
        // into pixel margins.
        assertEquals((int) DensityUtil.dpToPx(10), params.leftMargin);

        ad.hideUnity();
        ShadowLooper.idleMainLooper();
        // hideUnity removes the overlay, which closes the ad.
        assertEquals(1, content.getChildCount());
        assertEquals("[loaded, shown, closed]", listener.events.toString());
    }

    @Test
    public void mixFullScreenShowsANativeInItsActivity() throws Exception {
        serveUnit("full", 8, "", item("nf", 3, "MarketplaceNativeAdapter", FILL, ""));
        MixFullScreenAd ad = new MixFullScreenAd(app);
        ad.setNativeAdLayout(new NativeAdLayout());
        ad.setAdUnitId("full");
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.events.contains("loaded"));

        ad.show(activity());
        ShadowLooper.idleMainLooper();
        // show starts MixFullAdActivity; the test builds that activity from the started intent and
        // runs it through destroy to reach closed.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MixFullAdActivity> full = Robolectric.buildActivity(MixFullAdActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        full.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals("[loaded, shown, closed]", listener.events.toString());
    }

    @Test
    public void waterfallTakesTheFirstReadyByTimeOrWaitsForHigherEcpmWithinTheConcurrencyLimit() throws Exception {
        // load_mode 2 with two line items loading at once; the mediation priority is 1 for the
        // unit called time and 2 for the one called ecpm.
        String parallel = ",\"mediation\":{\"load_mode\":2,\"parallel_count\":2,\"priority\":";
        for (String unit : new String[] {"time", "ecpm"}) {
            serveUnit(unit, 2, parallel + ("time".equals(unit) ? 1 : 2) + "}",
                    scripted(unit + "-a", "nofill", 10, ",\"priority\":1"),
                    scripted(unit + "-b", "fill", 200, ",\"priority\":2,\"ecpm\":\"2\""),
                    scripted(unit + "-c", "fill", 50, ",\"priority\":3,\"ecpm\":\"1\""));
        }
        Events byEcpm = new Events();
        InterstitialManager time = start("time", listener);
        InterstitialManager ecpm = start("ecpm", byEcpm);

        // a (no fill at 10 ms) and b start together. a's slot goes to c at 10 ms, and c fills at
        // 60 ms, so the time unit is loaded with time-c within 100 ms. The ecpm unit instead waits
        // for b, ecpm 2, which fills at 200 ms.
        idleFor(100);
        assertEquals("[loaded]", listener.events.toString());
        assertEquals("time-c", time.getReadyLineItem().getName());
        assertEquals("[]", byEcpm.events.toString());
        idleFor(200);
        assertEquals("[loaded]", byEcpm.events.toString());
        assertEquals("ecpm-b", ecpm.getReadyLineItem().getName());
        // Offsets from the first load: c starts only once a has answered, 10 ms in.
        assertEquals("[time-a+0, time-b+0, time-c+10]", loads("time"));
    }

    @Test
    public void aTimedOutItemMakesWayAndAUnitWhoseItemsAllFailFails() throws Exception {
        // request_timeout 1, and a never answers: a times out after a second, then b and c, both
        // without fill, start at 1000 and the unit fails.
        serveUnit("serial", 2, ",\"request_timeout\":1",
                scripted("serial-a", "none", 0, ",\"priority\":1"),
                scripted("serial-b", "nofill", 0, ",\"priority\":2"),
                scripted("serial-c", "nofill", 0, ",\"priority\":3"));
        start("serial", listener);
        assertEquals("[serial-a+0]", loads("serial"));

        // A second of wall time and a second of looper time both pass, carrying the load past the
        // timeout.
        Thread.sleep(1100);
        idleFor(1000);

        assertEquals("[serial-a+0, serial-b+1000, serial-c+1000]", loads("serial"));
        assertEquals("[failed]", listener.events.toString());
        // A unit whose items all fail reports INTERNAL_ERROR, and the item's own failure is
        // tracked.
        assertEquals(AdError.INTERNAL_ERROR().getCode(), listener.error.getCode());
        assertTrue(TaurusXAdsTracker.getInstance().events.contains("AdFailedToLoad serial-b"));
    }

    @Test
    public void headerBiddingSortsByBidAndSendsOneWinNotice() throws Exception {
        // low has ecpm 3 and no bid; bid5 and bid4 are header-bidding items with bids 5 and 4 that
        // fill after 100 and 10 ms.
        serveUnit("bids", 2, ",\"mediation\":{\"load_mode\":2,\"parallel_count\":2,\"priority\":1}",
                scripted("low", "fill", 0, ",\"priority\":1,\"ecpm\":\"3\""),
                scripted("bid5", "fill", 100, ",\"priority\":1", "\"header_bidding\":\"1\",\"bid\":\"5\""),
                scripted("bid4", "fill", 10, ",\"priority\":1", "\"header_bidding\":\"1\",\"bid\":\"4\""));
        start("bids", listener);
        idleFor(20);

        assertEquals("[loaded]", listener.events.toString());
        List<String> log = ScriptedInterstitialAdapter.log;
        // The prefix "bid" matches only the two bidders, and stripping the offsets leaves their
        // order: bid5, the higher bid, loads first.
        assertEquals("[bid5, bid4]", loads("bid").replaceAll("\\+\\d+", ""));
        assertEquals(1, log.stream().filter(line -> line.startsWith("win ")).count());
        // One win notice goes to the higher bid, and the other bidder is told it lost.
        assertTrue(log.contains("win bid5") && log.contains("loss bid4"));

        serveUnit("unanswered", 2, ",\"header_bidding_timeout\":100",
                scripted("unanswered-bid", "fill", 0, "", "\"header_bidding\":\"1\""),
                scripted("unanswered-low", "fill", 0, ""));
        // Destroyed at once, while the 100 ms bid timeout is still running; 200 ms on, no item may
        // have loaded.
        start("unanswered", new Events()).destroy();
        idleFor(200);
        assertEquals("stopped while waiting for bids", "[]", loads("unanswered"));
    }

    @Test
    public void heModeStopsAtTheFirstReadyItemAndTimesItemsOut() throws Exception {
        // Both units share these keys, including a 1 s request timeout.
        String he = ",\"ad_proiority_use_cache\":0,\"request_timeout\":1";
        serveUnit("he", 2, he + ",\"mediation\":{\"load_mode\":2,\"parallel_count\":2}",
                scripted("he-a", "fill", 100, ",\"priority\":1"),
                scripted("he-b", "fill", 10, ",\"priority\":2"),
                scripted("he-c", "fill", 0, ",\"priority\":3"));
        serveUnit("hung", 2, he,
                scripted("hung-a", "none", 0, ",\"priority\":1"),
                scripted("hung-b", "nofill", 0, ",\"priority\":2"));
        Events hung = new Events();
        start("he", listener);
        start("hung", hung);

        idleFor(20);
        assertEquals("[loaded]", listener.events.toString());
        // he-a (100 ms) and he-b (10 ms) start together; b is ready at 10 ms and ends the load, so
        // he-c never starts.
        assertEquals("[he-a+0, he-b+0]", loads("he"));
        Thread.sleep(1100);
        idleFor(1000);
        // hung-a never answers, so hung-b starts after the 1 s timeout and, having no fill, fails
        // the unit.
        assertEquals("[hung-a+0, hung-b+1000]", loads("hung"));
        assertEquals("[failed]", hung.events.toString());
    }

    @Test
    public void clModeKeepsItsCacheFilledAndBacksOffAnItemThatFails() throws Exception {
        // auto_load keeps 2 ads cached; a failing item is frozen for a time that grows from 1 s to
        // at most 2 s, by a factor of 2.
        serveUnit("cl", 2, ",\"auto_load\":{\"enable\":1,\"cache_count\":2,\"min_freeze_time\":1,\"max_freeze_time\":2,\"delay_factor\":2}",
                scripted("cl-a", "nofill", 0, ",\"priority\":1"),
                scripted("cl-b", "fill", 0, ",\"priority\":2"));
        InterstitialManager ad = start("cl", listener);
        // a fails and b fills during start, in that order.
        assertEquals("[failed, loaded]", listener.events.toString());

        // Moving a's last no fill 1.1 s back puts it past its 1 s freeze, so the next poll loads
        // it again, 5000 ms after the first load.
        noFillAgo(ad, "cl-a", 1100);
        idleFor(5000);
        noFillAgo(ad, "cl-a", 1100);
        idleFor(5000);

        // frozen 1 s after the first no fill, then 2 s: 1.1 s on, the second poll finds it still frozen
        assertEquals("[cl-a+0, cl-b+0, cl-a+5000]", loads("cl"));
        assertEquals("[failed, loaded, failed]", listener.events.toString());
        // b stays ready while the loader is still filling its cache.
        assertTrue(ad.isReady() && ad.isLoading());
    }

    @Test
    public void impressionCapAndPaceKeepALineItemOutUntilTheyPass() throws Exception {
        serveUnit("capped", 2, "", item("cap", 2, "MarketplaceInterstitialAdapter", FILL,
                ",\"imp_cap\":{\"key_enable\":1,\"key_count\":1,\"key_type\":\"d\"}"));
        serveUnit("paced", 2, "", item("pace", 2, "MarketplaceInterstitialAdapter", FILL,
                ",\"imp_pace\":{\"key_enable\":1,\"key_count\":1,\"key_type\":\"m\"}"));
        alignFrameworkClock();
        Activity activity = activity();
        // Each pair is a unit and how far back its last impression must move: a day for the daily
        // cap, and 61 s for the one-per-minute pace.
        for (String[] unit : new String[][] {{"capped", "86400000"}, {"paced", "61000"}}) {
            Events events = new Events();
            InterstitialManager ad = start(unit[0], events);
            await(() -> events.events.contains("loaded"));
            // Showing the ready adapter records an impression, so the next load of the same line
            // item is refused.
            ad.getReadyAdapter().innerShow(activity);
            ShadowLooper.idleMainLooper();
            ad.loadAd();
            await(() -> events.events.contains("failed"));
            LineItem lineItem = ad.mAdUnit.lineItems.get(0);
            assertTrue("capped".equals(unit[0]) ? ImpController.getInstance().isOverImpCap(lineItem) : ImpController.getInstance().isInImpPace(lineItem));

            moveLastImpressionBack(lineItem, Long.parseLong(unit[1]));
            ad.loadAd();
            await(() -> events.events.size() == 5);
            assertEquals("[loaded, shown, closed, failed, loaded]", events.events.toString());
        }
    }

    @Test
    public void capCountsStartAgainInTheirNextMinuteHourOrDay() throws Exception {
        alignFrameworkClock();
        // Each cap type with one period in millis. After one recorded impression the line item is
        // over its cap of 1. Moving that impression back a whole minute, hour or day puts it in an
        // earlier period.
        for (String[] cap : new String[][] {{"m", "60000"}, {"h", "3600000"}, {"d", "86400000"}}) {
            LineItem lineItem = LineItem.parse(new JSONObject("{\"lineitem_id\":\"li-" + cap[0] + "\",\"network\":{\"id\":2},"
                    + "\"imp_cap\":{\"key_enable\":1,\"key_count\":1,\"key_type\":\"" + cap[0] + "\"}}"));
            assertFalse(ImpController.getInstance().isOverImpCap(lineItem));
            ImpController.getInstance().recordImp(lineItem);
            assertTrue(ImpController.getInstance().isOverImpCap(lineItem));

            moveLastImpressionBack(lineItem, Long.parseLong(cap[1]));

            assertFalse(cap[0], ImpController.getInstance().isOverImpCap(lineItem));
        }
    }

    @Test
    public void aLineItemWithoutANetworkOrItsParamsParsesAndCompares() throws Exception {
        for (String json : new String[] {"{\"lineitem_id\":\"li\"}", "{\"lineitem_id\":\"li\",\"network\":{\"id\":2}}"}) {
            // Parsing the same JSON twice must give equal line items, both with no network and
            // with a network lacking params.
            assertEquals(json, LineItem.parse(new JSONObject(json)), LineItem.parse(new JSONObject(json)));
        }
    }

    @Test
    public void lifecycleReachesLoadedAdaptersUntilTheyAreDestroyed() throws Exception {
        serveUnit("life", 2, "", scripted("life", "fill", 0, ""));
        InterstitialManager ad = start("life", listener);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        TaurusXAds.getDefault().onBackPressed(activity.get());

        ad.destroy();
        ShadowLooper.idleMainLooper();
        activity.pause();

        // setup delivers onCreate, onStart and onResume, and onBackPressed reaches the loaded
        // adapter; after destroy, pause no longer reaches it. Load timestamps are stripped.
        assertEquals("[life@, onCreate life, onStart life, onResume life, onBackPressed life]",
                ScriptedInterstitialAdapter.log.toString().replaceAll("@\\d+", "@"));
    }

    /** Loads the ad unit through an InterstitialManager and waits until its mediator has run. */
    private InterstitialManager start(String unit, Events events) throws Exception {
        InterstitialManager manager = new InterstitialManager(app);
        manager.setAdUnitId(unit);
        manager.setAdListener(events);
        manager.loadAd();
        // Waits until the mediator has begun loading, or the listener has already heard a result,
        // as for a unit that fails or fills at once.
        await(() -> manager.isLoading() || !events.events.isEmpty());
        return manager;
    }

    private static void showClickAndRemove(Activity activity, View view) {
        // Attaching the view reports shown and detaching it reports closed, as the tests expect.
        content(activity).addView(view);
        ShadowLooper.idleMainLooper();
        view.performClick();
        content(activity).removeView(view);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The day cap asks the framework (DateUtils) for today, whose clock under Robolectric is its own.
     * The caps count by calendar minute, hour and day, so a test starts at least 5 s before a minute ends.
     */
    private static void alignFrameworkClock() throws InterruptedException {
        long intoMinute = System.currentTimeMillis() % 60_000;
        // Near a minute's end the test waits for the next one: at 57 s in, intoMinute is 57000 and
        // it sleeps 3000 ms.
        if (intoMinute > 55_000) {
            Thread.sleep(60_000 - intoMinute);
        }
        // Robolectric's SystemClock keeps its own wall time; setting it to the real time makes the
        // framework's today agree with the real clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** The line item's last no fill, moved to millis ago (the CL back-off runs on the real clock). */
    private static void noFillAgo(InterstitialManager ad, String lineItem, long millis) {
        ((WaterfallMediator<?>) ad.mMediator).adapters.get(lineItem).getStatus().lastNoFillTime = System.currentTimeMillis() - millis;
    }

    private void moveLastImpressionBack(LineItem lineItem, long millis) {
        SharedPreferences times = app.getSharedPreferences("pref_imp_controller_time", Context.MODE_PRIVATE);
        // The stored time under the line item id in pref_imp_controller_time is set to millis
        // before now; commit writes it before the next check reads it.
        times.edit().putLong(lineItem.lineItemId, System.currentTimeMillis() - millis).commit();
    }

    /** The scripted loads of the line items named prefix*, as "name+ms after the first". */
    private static String loads(String prefix) {
        List<String> loads = new ArrayList<>();
        long first = -1;
        for (String line : ScriptedInterstitialAdapter.log) {
            // Only load lines carry "@" and a timestamp, so win, loss and lifecycle lines are left
            // out. With time-a@1000 first, time-c@1010 becomes time-c+10.
            if (line.startsWith(prefix) && line.contains("@")) {
                long time = Long.parseLong(line.substring(line.indexOf('@') + 1));
                // The first match sets the origin for every later offset.
                first = first < 0 ? time : first;
                loads.add(line.substring(0, line.indexOf('@')) + "+" + (time - first));
            }
        }
        return loads.toString();
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of 10 s; each round runs the main looper before testing the condition
        // and sleeps 10 ms after.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** An ad unit of the given type, with more "ad_property" keys and its line items, on the server. */
    private void serveUnit(String id, int adType, String properties, String... lineItems) throws Exception {
        serve("v3/ska/medc/" + id, "{\"ad_config\":[{\"ad_property\":{\"ad_id\":\"" + id + "\",\"ad_name\":\"" + id + "\",\"ad_type\":"
                + adType + properties + "},\"mediations\":[" + String.join(",", lineItems) + "]}]}");
    }

    /** A line item of a network adapter in com.taurusx.ads.mediation, with its params and more keys. */
    private static String item(String name, int adType, String adapter, String params, String more) {
        // lineitem_id is "li-" plus the name; more is appended after the network object, as extra
        // line item keys.
        return "{\"id\":\"" + name + "\",\"name\":\"" + name + "\",\"lineitem_id\":\"li-" + name + "\",\"ad_type\":" + adType
                + ",\"network\":{\"id\":2,\"class\":\"com.taurusx.ads.mediation." + adapter + "\",\"param\":{" + params + "}}" + more + "}";
    }

    private static String scripted(String name, String answer, int delay, String more, String... params) {
        // delay is written as a string, and only the first extra param, such as a bid, is used;
        // the item gets ad_type 2 and the scripted adapter.
        String script = "\"answer\":\"" + answer + "\",\"delay\":\"" + delay + "\"" + (params.length > 0 ? "," + params[0] : "");
        return item(name, 2, "ScriptedInterstitialAdapter", script, more);
    }

    /** Puts a config file on the server, in the envelope and cipher that the SDK reads. */
    private void serve(String path, String json) throws Exception {
        // The envelope the SDK reads: the JSON encrypted under APP_ID, base64 encoded, inside a
        // code 200 object, written under the folder at the request path.
        String data = Base64.getEncoder().encodeToString(CryptoUtil.encrypt(json.getBytes(StandardCharsets.UTF_8), APP_ID, APP_ID));
        File file = new File(folder.getRoot(), path);
        FileUtil.writeFile("{\"code\":200,\"data\":\"" + data + "\"}", file.getParentFile(), file.getName());
    }

    /** Records what an app hears of an ad unit. */
    private static final class Events implements RewardedVideoAdListener, FeedAdListener {
        final List<String> events = new ArrayList<>();
        AdError error;

        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
        /**
         * The error is kept so tests can check its code.
         */
        @Override public void onAdFailedToLoad(AdError adError) { error = adError; events.add("failed"); }
        @Override public void onVideoStarted() { events.add("videoStarted"); }
        @Override public void onVideoCompleted() { events.add("videoCompleted"); }
        /**
         * The reward item's text, such as "5 Coins", goes into the event.
         */
        @Override public void onRewarded(RewardedVideoAd.RewardItem item) { events.add("rewarded " + item); }
        @Override public void onRewardFailed() { events.add("rewardFailed"); }
        /**
         * Feed events carry the feed's origin data to tell which feed they concern.
         */
        @Override public void onAdShown(Feed feed) { events.add("shown " + feed.getOriginData()); }
        @Override public void onAdClicked(Feed feed) { events.add("clicked " + feed.getOriginData()); }
        @Override public void onAdClosed(Feed feed) { events.add("closed " + feed.getOriginData()); }
    }
}
