/*
 * Robolectric tests of the MRAID and VAST adapters, the HTML creative view, VAST parsing and
 * NathMediaView, run against a local StandInServer that is started before each test and stopped
 * after it. setUp also resets the TrackSender and TrackCache singletons and points the TaurusX SDK
 * at that server, so tracking requests arrive there and can be counted with requests. Adapter work
 * runs on other threads, so the tests poll with await, which keeps running the main looper until a
 * condition holds or ten seconds pass. Robolectric only records the activities a show starts, so
 * the tests read the recorded Intent and build that activity themselves to drive the creative.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.norbenix.mraid.activity.MraidActivity;
import com.norbenix.vast.activity.VASTActivity;
import com.obtador.ads.NathRewardedVideoAdListener;
import com.obtador.ads.R;
import com.obtador.ads.widget.NathMediaView;
import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The MRAID and VAST adapters against the ad server's shipped answers (stubs/server), driven as
 * AdLoader (load) and AdManager.presentAd (show) do, and the HTML creative view.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeAdsTest {
    /**
     * Holds the answer files that the bad-VAST test serves from a second server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Each test gets a fresh server and freshly started tracking singletons, so request counts
        // begin at zero.
        startSdk(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mraidBannerIsFetchedShownInTheContainerAndClicked() throws Exception {
        // On AdNetworkFactory, createRewardedAd yields the MRAID banner adapter, as the MraidView
        // later found in the container shows.
        Ad2 banner = new AdNetworkFactory().createRewardedAd();
        RecordingListener load = new RecordingListener();
        // adExtras supplies the unit, a 320x50 size and this server as origin, so the load's
        // request goes to the server's /ad path.
        banner.load(activity, request(activity), adExtras(server, "example-mraid-banner"), load);
        await(() -> !load.events.isEmpty());
        assertEquals(asList("loaded"), load.events);
        String query = requests(server, "/ad").get(0).query;
        // Only the leading parameters are fixed: app=example-app comes from settings.notifyTopic
        // in adExtras, and the rest of the query is not checked.
        assertTrue(query, query.startsWith("unit=example-mraid-banner&placement=placement&os=gp&app=example-app&"));

        RecordingListener show = new RecordingListener();
        banner.show(request(activity, container), show);
        idle();
        MraidView view = (MraidView) container.getChildAt(0);
        // The 50 in 320x50 is the height, converted from dp to pixels.
        assertEquals(ViewUtils.dpToPx(activity, 50), view.getLayoutParams().height);
        String html = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
        // The loaded HTML carries the injected mraid object and the creative's open call for the
        // landing URL, and its base URL is the server's /creative/ path.
        assertTrue(html.contains("window.mraid=") && html.contains("mraid.open('" + server.url("/landing?creative=banner")));
        assertEquals(server.url("/creative/"), shadowOf(view.webView).getLastLoadDataWithBaseURL().baseUrl);
        // The impression is tracked by a request to the server from another thread, so the test
        // polls until it has arrived.
        await(() -> !requests(server, "/track/impression").isEmpty());

        // Calls the bridge as the creative's script would; the click is reported and a browser
        // Intent for the landing URL is started.
        bridge(view.webView).open(server.url("/landing?creative=banner"));
        idle();
        assertEquals(asList("shown", "clicked"), show.events);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url("/landing?creative=banner"), browser.getDataString());

        banner.destroy();
        // destroy also releases the WebView, leaving the field null.
        assertTrue(!banner.isReady() && view.webView == null);
    }

    @Test
    public void anAnswerThatIsNotMraidFailsTheLoadAndAnUnansweredRequestToo() throws Exception {
        RecordingListener load = new RecordingListener();
        new MraidBannerAdapter().load(activity, request(activity), adExtras(server, "example-vast"), load);
        // Both loads share one listener and finish off the main thread, so their failures may
        // arrive in either order: failed 3 for an answer that is not MRAID, failed 0 for a unit
        // the server does not answer.
        new MraidInterstitialAdapter().load(activity, request(activity), adExtras(server, "no-such-unit"), load);
        await(() -> load.events.size() == 2);
        assertTrue(load.events.toString(), load.events.containsAll(asList("failed 3", "failed 0")));
    }

    @Test
    public void mraidInterstitialShowsInItsActivityAndReportsClickAndClose() throws Exception {
        Ad2 interstitial = new AdNetworkFactory().createInterstitialAd(null, null);
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), adExtras(server, "example-mraid-interstitial"), load);
        await(() -> !load.events.isEmpty());
        RecordingListener show = new RecordingListener();
        // Shown with the application context, the interstitial starts MraidActivity, which the
        // test builds from the recorded Intent.
        interstitial.show(request(app), show);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MraidActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MraidActivity> controller = Robolectric.buildActivity(MraidActivity.class, started).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        MraidView view = (MraidView) content.getChildAt(0);
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("mraid.close()"));
        bridge(view.webView).open(server.url("/landing?creative=interstitial"));
        // A close from the script finishes the activity, and dismissed is among the events once
        // the activity is destroyed.
        bridge(view.webView).close();
        idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(asList("shown", "clicked", "dismissed"), show.events);
    }

    @Test
    public void vastRewardedAndInterstitialPlayTheirVideoInTheVastActivity() throws Exception {
        VastAdFactory factory = new VastAdFactory();
        // The rewarded ad reports rewarded before dismissed; the interstitial reports the same
        // events without it.
        assertEquals(asList("shown", "clicked", "rewarded", "dismissed"), playVast(factory.createAppOpenAd(null, null)));
        assertEquals(asList("shown", "clicked", "dismissed"), playVast(factory.createInterstitialAd(null, null)));
        // Two ads were played, so each tracking path must be requested twice.
        for (String path : asList("/track/impression", "/track/start", "/track/click", "/track/complete")) {
            await(() -> requests(server, path).size() == 2);
        }
    }

    private List<String> playVast(Ad2 ad) throws Exception {
        RecordingListener load = new RecordingListener();
        ad.load(activity, request(activity), adExtras(server, "example-vast"), load);
        await(() -> !load.events.isEmpty());
        assertEquals(asList("loaded"), load.events);
        RecordingListener show = new RecordingListener();
        ad.show(request(activity), show);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<VASTActivity> controller = Robolectric.buildActivity(VASTActivity.class, started).setup();
        // The content's first child is the player layout, with the VideoView at index 0 and the
        // close control at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        assertEquals(server.url("/creative/video-640.mp4"), shadowOf(video).getVideoURIString());
        // Preparing the player starts the video, and a touch up on it then opens the click-through
        // landing URL.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(server.url("/landing?creative=video"), shadowOf(app).getNextStartedActivity().getDataString());
        // Completion makes the close control visible, and clicking it ends the ad.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View close = root.getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        controller.pause().stop().destroy();
        return show.events;
    }

    @Test
    public void aBadVastDocumentFailsTheLoad() throws Exception {
        // A second server serves answers from the temporary folder, so this test can answer with a
        // broken document.
        StandInServer badServer = StandInServer.start(folder.getRoot());
        try {
            // The answer sits under ad/ and is named after the unit passed to adExtras.
            File answer = new File(folder.newFolder("ad"), "bad-vast");
            // The VAST content is an unclosed fragment, so parsing fails and the load reports
            // failed 0.
            Files.write(answer.toPath(), ("{\"293A46717C46F96C3F0D5D0C13A4FC65\":\"VAST_RESPONSE_TYPE\","
                    + "\"14616498FE8D1E24FD902E69D462D22A\":{\"content\":\"<VAST version=\\\"3.0\\\"><Ad><InLine>\"}}")
                    .getBytes(StandardCharsets.UTF_8));
            RecordingListener load = new RecordingListener();
            Ad2 vast = new VastRewardedPlayer();
            vast.load(activity, request(activity), adExtras(badServer, "bad-vast"), load);
            await(() -> !load.events.isEmpty());
            assertEquals(asList("failed 0"), load.events);
            assertTrue(!vast.isReady());

            // The parser returns its own error codes for a VAST without any Ad and for one whose
            // only media file has the application/x-shockwave-flash type.
            assertEquals(VastParser.ERROR_NO_AD, new VastParser(new VastHttpConnector(app)).parse("<VAST version=\"3.0\"/>"));
            assertEquals(VastParser.ERROR_NO_MEDIA, new VastParser(new VastHttpConnector(app))
                    .parse("<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                            + "<MediaFile type=\"application/x-shockwave-flash\">x.swf</MediaFile>"
                            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"));
        } finally {
            badServer.stop();
        }
    }

    @Test
    public void presentingBeforeTheCreativeIsReadyFailsTheShow() {
        // Neither MRAID adapter was loaded, so a show answers retry 100008 at once without idle;
        // VastBannerPlayer answers retry 0.
        for (Ad2 ad : new Ad2[]{new MraidBannerAdapter(), new MraidInterstitialAdapter()}) {
            RecordingListener show = new RecordingListener();
            ad.show(request(activity, container), show);
            assertEquals(asList("retry 100008"), show.events);
        }
        RecordingListener show = new RecordingListener();
        new VastBannerPlayer().show(request(activity), show);
        assertEquals(asList("retry 0"), show.events);
        // None of the three shows added a view to the container or started an activity.
        assertEquals(0, container.getChildCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void htmlCreativeLoadsReportsAndRoutesItsLinks() throws Exception {
        // ShownAdView is a WebView, so its shadow exposes the loaded data, its clients and its
        // JavaScript interface.
        ShownAdView view = new ShownAdView(activity);
        List<String> heard = new ArrayList<>();
        view.setAdLoadListener(new UrlHandler.LoadListener() {
            @Override
            public void onFinishLoad() {
                heard.add("loaded");
            }

            @Override
            public void onFailLoad(int errorCode, String description) {
                heard.add("failed " + errorCode);
            }
        });
        view.setAdClickListener(v -> heard.add("clicked"));
        view.loadHtml("<a href='" + server.url("/landing") + "'>Play</a>");
        assertTrue(shadowOf(view).getLastLoadData().data.contains("Play"));
        assertTrue(shadowOf(view).getWebChromeClient() instanceof WebViewChromeClient);
        ((CreativeWebView) shadowOf(view).getJavascriptInterface("CreativeAds")).onAdLoaded();
        // Failures reach the load listener with their code, so together with onAdLoaded from the
        // CreativeAds interface the listener hears loaded and then failed 3.
        view.onAdFailedToLoad(3, "no fill");

        // An http link and a market link each count as a click and start an activity, while the
        // javascript: URL does neither, so two clicks are heard.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url("/landing"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "javascript:void(0)");
        assertEquals(asList("loaded", "failed 3", "clicked", "clicked"), heard);
        Set<String> opened = new HashSet<>();
        // Drains every recorded Intent into a set of data strings, since their order is not
        // asserted.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(started.getDataString());
        }
        assertEquals(new HashSet<>(asList(server.url("/landing"), "market://details?id=com.example")), opened);

        // Read by a relative path, so the test expects the project directory as its working
        // directory.
        String vast = new String(Files.readAllBytes(new File("stubs/server/creative/video.xml").toPath()), StandardCharsets.UTF_8);
        VastAdInfo info = VastAdInfo.parse(app, VastParser2.parseVast(vast));
        // The {{server}} placeholder in the stub stays unresolved in the parsed impression URL.
        assertEquals(asList("{{server}}/track/impression?creative=video"), info.impressions);
        assertNotNull(info.mediaFile);
        // A registered creative is found by the same id and comes back as the same instance.
        CreativeHandlerRegistry.getInstance().register("video", info);
        assertSame(info, CreativeHandlerRegistry.getInstance().find("video"));
        // "Aa" and "BB" share a hash code; each id keeps its own creative.
        CreativeHandlerRegistry.getInstance().register("Aa", info);
        CreativeHandlerRegistry.getInstance().register("BB", VastAdInfo.parse(app, VastParser2.parseVast(vast)));
        assertSame(info, CreativeHandlerRegistry.getInstance().find("Aa"));
    }

    @Test
    public void nathMediaViewPlaysTheBidsVideoMutesShowsTheEndCardOpensTheClickAndReports() throws Exception {
        BidResponse bid;
        // The bid is fetched straight from the server and parsed with Gson, with no adapter
        // involved.
        try (InputStream in = new URL(server.url("/nath/bid?unit=example-nath")).openStream()) {
            bid = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), BidResponse.class);
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NathMediaView view = new NathMediaView(controller.get());
        List<String> heard = new ArrayList<>();
        view.adListener = new NathRewardedVideoAdListener() {
            @Override public void onVideoStart() { heard.add("start"); }
            @Override public void onRewarded(Object rewardItem) { heard.add("rewarded"); }
            @Override public void onVideoCompleted() { heard.add("completed"); }
            @Override public void onAdClicked() { heard.add("clicked"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        };
        view.bindBid(bid);
        new NathMediaView(controller.get()).setBidResponse(new BidResponse());
        assertSame("each view keeps its own bid", bid, view.getBid());
        controller.get().setContentView(view);
        ImageView mute = view.findViewById(R.id.media_view_mute);
        assertTrue("sound on", mute.isSelected());
        VideoView video = view.findViewById(R.id.media_view_videoView);
        assertEquals(server.url("/creative/video-640.mp4"), shadowOf(video).getVideoURIString());

        // Registers a 15000 ms video with no preparation delay for the data source that the
        // prepared player uses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // A touch up on the selected mute control deselects it, and the test reads that state as
        // muted.
        mute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse("muted", mute.isSelected());
        // Tapping the video opens the bid's download URL and reports clicked.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(server.url("/download/bubble-blast.apk"), shadowOf(app).getNextStartedActivity().getDataString());
        // Completion reports rewarded and completed and reveals the end cover view.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.end_cover_view).getVisibility());
        assertEquals(asList("start", "clicked", "rewarded", "completed"), heard);
        controller.pause().stop().destroy();

        // Tracking requests go out on other threads, so the counts are polled: two clicks, one
        // start and one complete.
        await(() -> requests(server, "/track/click").size() == 2 && requests(server, "/track/start").size() == 1
                && requests(server, "/track/complete").size() == 1);
        File cache = new File(app.getFilesDir(), "adsdk_track_cache");
        // Events are written as event_ files in adsdk_track_cache, and the test waits until all
        // four of these eid values have appeared.
        await(() -> eventIds(cache).containsAll(asList(600, 620, 360, 630)));
    }

    private static Set<Integer> eventIds(File cache) {
        Set<Integer> ids = new HashSet<>();
        // listFiles returns null when the cache directory does not exist yet, and the next line
        // turns that into an empty array.
        File[] files = cache.listFiles((dir, name) -> name.startsWith("event_"));
        for (File file : files != null ? files : new File[0]) {
            try {
                ids.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getInt("eid"));
            } catch (Exception e) {
                // still being written
            }
        }
        return ids;
    }

    /** The extras AdLoader hands to load: the unit, its banner size, and the ad server setting. */
    static Map<String, Object> adExtras(StandInServer server, String unit) {
        AdConfig2 config = config(unit);
        config.placement = "320x50";
        SyncConfig settings = new SyncConfig();
        settings.notifyTopic = "example-app";
        // server.url with an empty path is the server's base address, which serves as the ad
        // server origin in the settings.
        settings.origin = server.url("");
        return extras(config, null, settings);
    }

    /** What the creative's script reaches as mraidBridge. */
    private static MraidView.Bridge bridge(WebView webView) {
        return (MraidView.Bridge) shadowOf(webView).getJavascriptInterface("mraidBridge");
    }

    /**
     * Compares only the path, so requests to one path that differ in their query are all counted.
     */
    static List<StandInServer.Request> requests(StandInServer server, String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.received()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds; the adapters' work runs on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs idle and checks the condition, then sleeps 20 ms before the next round;
        // after 10 seconds without the condition the assertion fails.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after the condition, so a condition that holds in the
            // last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * The TaurusX SDK carries the tracking requests (TrackSender) and the events (TrackCache), on
     * this test's application and server; those two singletons outlive a test, so they start anew.
     */
    static void startSdk(StandInServer server) throws Exception {
        // Clearing each static instance field makes the next use build a new one on this test's
        // application and server.
        for (Class<?> c : new Class<?>[]{TrackSender.class, TrackCache.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Points the SDK at the test server's root, then initializes it on the application with
        // the example-taurusx-app key.
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        TaurusXAds.getDefault().init(RuntimeEnvironment.getApplication(), "example-taurusx-app");
    }
}
