/*
 * Runs a single Robolectric test that acts as the game's Unity host. It starts the game activity,
 * then calls, in a fixed order, the Java entry points the C# side uses for analytics, TaurusX,
 * billing, notifications, the widget, ads and a NathMediaView. Each step prints what it gets back,
 * and also the requests the server from StandInServer.start() received after a count taken at the
 * step's start. Work posted to the main looper runs only when the test idles it, so the steps idle
 * or advance ShadowLooper after their calls and poll with bounded sleeps for results made on other
 * threads. The server stops last, after the activity is destroyed and the TaurusX event upload has
 * been awaited.
 */
package com.obvanix.bubble.blast.example;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.obtador.ads.NathRewardedVideoAdListener;
import com.obtador.ads.widget.NathMediaView;
import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.segment.Segment;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.synovan.AdConfigManager;
import xyz.synovan.Analytics3;
import xyz.synovan.Analytics2;
import xyz.synovan.AnalyticsManager2;
import xyz.synovan.BidResponse;
import xyz.synovan.Config;
import xyz.synovan.UnityAdsBridge;

/**
 * Plays the part of the Unity host, no more: it starts the game's activity, makes the calls that
 * the game's C# side makes, and prints what comes back through UnityPlayer.UnitySendMessage.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // Started first, because every step below takes its URLs from server.url(...).
        StandInServer server = StandInServer.start();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("example: game activity started: " + game.get().getLocalClassName());
        // setup() takes the activity through create, start and resume; this idle runs what those
        // posted to the main looper before any plug-in call.
        ShadowLooper.idleMainLooper();

        // analytics must stay first: it prints the received list from index 0, so any earlier
        // request would be shown as analytics traffic.
        analytics(game.get(), server);
        taurusx(game.get(), server);
        billing(game.get());
        notificationsAndWidget(game.get());

        // These three run on the first activity; ads builds a second one for its splash, banner
        // and recommend checks.
        mixView(game.get());
        nathMediaView(game.get(), server);
        ads(game.get(), server);

        // The activity is destroyed before the TaurusX event upload is awaited, and the server is
        // stopped only after that, since taurusxEvents still reads its received list.
        game.pause().stop().destroy();
        taurusxEvents(server);
        // The count covers every message sent during the run, including the one the notification
        // step takes apart.
        System.out.println("example: game activity closed; Unity was sent " + UnityPlayer.sentMessages.size() + " messages");
        server.stop();
    }

    /** Analytics as the C# side drives it; the core records are uploaded to the stand-in server. */
    private static void analytics(UnityPlayerActivity activity, StandInServer server) throws Exception {
        // The config is one JSONObject with the keys init2 reads; the server's upload path goes in
        // under "title", the place where the core records are posted.
        AnalyticsManager2.init2(activity, new JSONObject().put("title", server.url("/analytics/upload"))
                .put("subtitle", "example").put("summary", "app-key").put("description", "1.0").put("authKey", "auth")
                .put("flagThree", true).put("flagFour", true).put("extraOne", "umeng-key").put("extraFour", "af-key")
                .put("flagSix", true).put("pageSize", 50));
        // Tracking calls as the C# side makes them: level ids as strings, extra data as a JSON
        // string or null.
        AnalyticsManager2.trackEventJson("game_start", "{\"mode\":\"classic\"}");
        AnalyticsManager2.startLevel("1", null);
        AnalyticsManager2.finishLevel("1", "{\"score\":1200}");
        AnalyticsManager2.failLevel("2", null);
        AnalyticsManager2.trackMetric("fps", 1, 59.5);
        AnalyticsManager2.trackCount("coins", 30);
        AnalyticsManager2.trackCountWithLabel("coins", 30, "shop");
        System.out.println("example: analytics appId=" + AnalyticsManager2.getAppId() + " deviceId=" + AnalyticsManager2.getDeviceId()
                + " authKey=" + AnalyticsManager2.getAuthKey() + " queueLimit=" + AnalyticsManager2.getEventQueueLimit()
                + " debug=" + AnalyticsManager2.isDebugModeEnabled() + " coreConfig=" + AnalyticsManager2.getCoreConfigJson()
                + " sessionHandle=" + AnalyticsManager2.createSessionHandle(1280, 720) + " nanoTime=" + AnalyticsManager2.getNanoTime());

        // A second analytics path with its own Config; flush comes before the wait below so
        // whatever it sends falls inside that wait.
        Analytics2.init(activity, new Config("example-app", "app-key"));
        Analytics2.trackEvent("game_start", new JSONObject().put("mode", "classic"));
        Analytics2.flush();
        System.out.println("example: Analytics2 aid=" + Analytics2.getAid() + " header=" + Analytics2.getHeader());

        // The upload thread posts in batches; wait until it has been quiet for a moment.
        long end = System.currentTimeMillis() + 5000;
        // seen starts at -1 so the loop runs at least once; it goes on while the count changed
        // during the last 300 ms sleep or is still 0, and stops at the 5 s deadline regardless.
        // Counts read as 0, 0, 2, 4 and then 4 again end it after four sleeps (1.2 s).
        for (int seen = -1; (seen != server.received().size() || seen == 0) && System.currentTimeMillis() < end; ) {
            seen = server.received().size();
            Thread.sleep(300);
        }
        printReceived(server, 0);
    }

    /** The TaurusX SDK start, as the game's TaurusX helper makes it (test server: the stand-in). */
    private static void taurusx(UnityPlayerActivity activity, StandInServer server) throws Exception {
        // Snapshot of the received count, so only this step's requests are printed.
        int seen = server.received().size();
        // The server, logging and segment are set before init so init already runs with them.
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        TaurusXAds.getDefault().setLogEnable(true);
        TaurusXAds.getDefault().setSegment(Segment.Builder().setChannel("").build());
        TaurusXAds.getDefault().init(activity, "example-taurusx-app");
        // Waits for this file in the app's files directory for at most 100 × 50 ms = 5 s and goes
        // on whether or not it appeared; the global config is read only after that wait.
        File global = new File(activity.getFilesDir(), "adsdk_hidden_global_v3.txt");
        for (int i = 0; i < 100 && !global.isFile(); i++) {
            Thread.sleep(50);
        }
        System.out.println("example: TaurusX started: inited " + TaurusXAds.getDefault().isInited()
                + ", uid " + TaurusXAds.getDefault().getUid());
        printReceived(server, seen);
        System.out.println("example: TaurusX global config: " + AdConfigManager.getInstance().getGlobal(activity));
    }

    /** The mix-view ad over the Unity player, as the game calls TaurusX's MixViewAd: load, show at a position (1: bottom center), hide. */
    private static void mixView(UnityPlayerActivity activity) throws Exception {
        MixViewAd mixView = new MixViewAd(activity);
        mixView.setAdUnitId("example-mixview");
        mixView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() { System.out.println("example: mix view loaded"); }
            @Override public void onAdShown() { System.out.println("example: mix view shown"); }
            @Override public void onAdClicked() { System.out.println("example: mix view clicked"); }
            @Override public void onAdClosed() { System.out.println("example: mix view closed"); }
            @Override public void onAdFailedToLoad(AdError error) { System.out.println("example: mix view failed: " + error); }
        });
        mixView.loadAd();
        // Polls isReady for up to 100 × 50 ms = 5 s, idling the main looper on each pass so load
        // callbacks posted there can run.
        for (int i = 0; i < 100 && !mixView.isReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Position 1 is bottom center; each idle lets the view changes of show and hide, posted to
        // the main looper, take effect.
        mixView.showUnity(1);
        ShadowLooper.idleMainLooper();
        mixView.hideUnity();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The TaurusX event reporter's loop (a pass every 3 s on the looper clock, advanced here) posts the
     * cached ad events, gzip'd and encrypted, to the global config's event URL.
     */
    private static void taurusxEvents(StandInServer server) throws Exception {
        // Each pass moves the main looper's clock by 100 ms, so 100 passes cover 10 s of looper
        // time, more than three of the reporter's 3 s passes; the 10 ms sleep lets other threads
        // post. It stops as soon as a request to /v3/ska/ev is seen.
        for (int i = 0; i < 100 && server.received().stream().noneMatch(r -> r.path.equals("/v3/ska/ev")); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        for (StandInServer.Request r : server.received()) {
            if (r.path.equals("/v3/ska/ev")) {
                // Only the encoding header and the byte count are printed, because the body is
                // compressed and encrypted, not readable text.
                System.out.println("example: server got " + r.method + " " + r.path + " " + r.headers.get("Content-encoding")
                        + " " + r.body.length + " bytes of TaurusX events");
            }
        }
    }

    /** Store billing as the C# side calls it; the stand-in store answers unpaid. */
    private static void billing(UnityPlayerActivity activity) throws Exception {
        // The idle after init lets billing's setup run before isReady and isSubscriptionSupported
        // are read.
        xyz.synovan.BillingManager.init(activity, new JSONObject().put("enabled", true));
        ShadowLooper.idleMainLooper();
        System.out.println("example: billing ready " + xyz.synovan.BillingManager.isReady()
                + ", subscriptions " + xyz.synovan.BillingManager.isSubscriptionSupported());
        // The five calls' return values are printed as returned; their results to Unity come
        // through the idle below.
        System.out.println("example: billing sessions " + xyz.synovan.BillingManager.queryPurchases("inapp")
                + " " + xyz.synovan.BillingManager.queryPurchaseHistory("inapp")
                + " " + xyz.synovan.BillingManager.querySkuDetails("inapp", new String[]{"coins_100", "no_ads"})
                + " " + xyz.synovan.BillingManager.startBilling("inapp", "coins_100")
                + " " + xyz.synovan.BillingManager.consume("inapp", "coins_100", "example-token"));
        ShadowLooper.idleMainLooper(); // each result reaches Unity: UnitySendMessage prints it
    }

    /**
     * Local notifications and the home-screen widget, as the C# side drives them. The alarm is fired
     * and the widget placed as the system and the launcher would.
     */
    private static void notificationsAndWidget(UnityPlayerActivity activity) throws Exception {
        // Init takes an empty JSON config; notification 1 is set 60000 ms ahead, with
        // "NotificationHandler" as the last argument.
        xyz.synovan.LocalNotification.init(activity, new JSONObject());
        xyz.synovan.LocalNotification.scheduleNotification(1, "Daily bonus", "Your free spin is ready", 60000L, "NotificationHandler");
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        // peekNextScheduledAlarm gives null if scheduling set no alarm, and the next line would
        // then throw.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = org.robolectric.Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        // The printed delay is trigger time minus now, so it comes out near 60000 less the time
        // since scheduling.
        System.out.println("example: notification 1 scheduled, alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms");
        // fireAlarm delivers the alarm as the system would; the idle runs what it posts, and
        // notification 1 is then looked up by the same id it was scheduled with.
        org.robolectric.Shadows.shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        android.app.Notification posted = org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
                activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("example: notification 1 posted: " + posted.extras.getString(android.app.Notification.EXTRA_TITLE)
                + " / " + posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        // The plug-in's message to Unity carries the notification's JSON; the C# side hands it back.
        String message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        // Only the last sent message is taken, so no other message may be sent between the alarm
        // and here. The substring drops everything up to the first '(' and the final character, so
        // a message shaped like Handler.Method(payload) yields payload.
        xyz.synovan.LocalNotification.onNotificationReceived(message.substring(message.indexOf('(') + 1, message.length() - 1));
        // Notification 2 is scheduled and cancelled at once; the count printed is of the alarms
        // still scheduled after that cancel.
        xyz.synovan.LocalNotification.scheduleNotification(2, "Lives refilled", "Play again", 3600000L, "NotificationHandler");
        xyz.synovan.LocalNotification.cancelNotification(2);
        System.out.println("example: notification 2 scheduled and cancelled; alarms left: "
                + org.robolectric.Shadows.shadowOf(alarms).getScheduledAlarms().size());

        org.robolectric.shadows.ShadowAppWidgetManager widgets = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(activity));
        // createWidget places a GameWidgetProvider widget with this layout, as a launcher would,
        // and returns its id.
        int widget = widgets.createWidget(com.obvanix.bubble.blast.widget.GameWidgetProvider.class, com.obvanix.bubble.blast.R.layout.layout_game_widget);
        com.obvanix.bubble.blast.widget.GameWidgetProvider.updateWidgetInfo(activity,
                "{\"cash\":1234,\"cashout_progress\":30,\"cashout_progress_max\":100,\"task_name\":\"Pop 100 bubbles\"}");
        // Lets the provider's update for the JSON above run before the widget's view is read.
        ShadowLooper.idleMainLooper();
        // The cash-out value is the ProgressBar's raw progress with "%" appended, so it reads as a
        // percent only when the maximum is 100, as cashout_progress_max is here.
        android.view.View view = widgets.getViewFor(widget);
        System.out.println("example: widget " + widget + " shows cash "
                + ((android.widget.TextView) view.findViewById(com.obvanix.bubble.blast.R.id.game_widget_text_money)).getText()
                + ", red packets " + ((android.widget.TextView) view.findViewById(com.obvanix.bubble.blast.R.id.game_widget_text_get_red_packet)).getText()
                + ", cash-out " + ((android.widget.ProgressBar) view.findViewById(com.obvanix.bubble.blast.R.id.game_widget_pg_get_reward)).getProgress() + "%"
                + ", task " + ((android.widget.TextView) view.findViewById(com.obvanix.bubble.blast.R.id.game_widget_text_task)).getText());
    }

    /**
     * Other code places a NathMediaView on the screen, bound to a video bid (here one from the
     * stand-in server). Robolectric plays no video: its player is told the video is ready and has
     * ended, as the platform would.
     */
    private static void nathMediaView(UnityPlayerActivity activity, StandInServer server) throws Exception {
        // Snapshot count, so only this step's requests are printed at the end.
        int seen = server.received().size();
        BidResponse bid;
        // The bid comes from the server's /nath/bid path and is parsed with Gson into BidResponse;
        // try-with-resources closes the stream even if parsing throws.
        try (InputStream in = new URL(server.url("/nath/bid?unit=example-nath")).openStream()) {
            bid = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), BidResponse.class);
        }
        NathMediaView view = new NathMediaView(activity);
        // adListener is a public field set directly; each callback only prints.
        view.adListener = new NathRewardedVideoAdListener() {
            @Override public void onVideoStart() { System.out.println("example: NathMediaView video started"); }
            @Override public void onRewarded(Object rewardItem) { System.out.println("example: NathMediaView rewarded"); }
            @Override public void onVideoCompleted() { System.out.println("example: NathMediaView video completed"); }
            @Override public void onAdClicked() { System.out.println("example: NathMediaView clicked"); }
            @Override public void onAdClosed() { System.out.println("example: NathMediaView closed"); }
        };
        // With close reporting on, detaching the view below is what should produce onAdClosed.
        view.setReportCloseListener(true);
        view.bindBid(bid);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The VideoView is found by its id in the view's layout, and the URI it was given is
        // printed.
        VideoView video = view.findViewById(com.obtador.ads.R.id.media_view_videoView);
        System.out.println("example: NathMediaView plays " + shadowOf(video).getVideoURIString());
        // Robolectric's MediaPlayer needs media info registered for a data source before
        // setDataSource accepts it: 15000 ms duration, 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        // The prepared and completion listeners are called directly, in playback order, with that
        // player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        ((ViewGroup) view.getParent()).removeView(view);
        // Gives requests from the view time to reach the server before they are printed.
        Thread.sleep(500);
        printReceived(server, seen);
    }

    /**
     * The ads path as the C# side drives it: init with its AdConfig3 (the placement config comes
     * from the stand-in server), a chance that preloads, the cache queries from Unity's own thread,
     * the shows with their callbacks, the splash of a new game activity, the banners, the recommend
     * view and the extra.
     */
    private static void ads(UnityPlayerActivity activity, StandInServer server) throws Exception {
        // RemoteConfig.server is a static field and is set before init, so the placement config is
        // fetched from this server.
        xyz.synovan.RemoteConfig.server = server.url("/");
        UnityAdsBridge.init(activity, new JSONObject().put("enabled", true).put("appId", "example-app")
                .put("appKey", "example-key").put("secret", "example-secret"));
        UnityAdsBridge.bindPlayer(Analytics3.getUnityPlayer(activity));
        // Waits up to 200 × 20 ms = 4 s for getExtra to turn non-null, idling the main looper each
        // pass so posted work can finish.
        for (int i = 0; i < 200 && UnityAdsBridge.getExtra() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("example: ads extra " + UnityAdsBridge.getExtra());
        // A "level_end" chance with no extra data; it starts the preloads awaited below.
        UnityAdsBridge.postChance("level_end", null);
        for (String placement : new String[]{"splash", "interstitial", "rewarded", "banner", "recommend", "cn-rewarded"}) {
            // Each placement gets up to 200 × 20 ms = 4 s for its cache count to turn non-zero;
            // every query runs on a new thread through unityThread, as Unity calls them.
            for (int i = 0; i < 200 && unityThread(() -> UnityAdsBridge.getCacheCount(placement)) == 0; i++) {
                Thread.sleep(20);
            }
            // Newlines in the debug info become spaces so each placement prints on one line.
            System.out.println("example: ads cache " + placement + " count " + unityThread(() -> UnityAdsBridge.getCacheCount(placement))
                    + ", of priority 10 " + unityThread(() -> UnityAdsBridge.getCacheCountForPriority(placement, 10))
                    + ", for the placement " + unityThread(() -> UnityAdsBridge.getCacheCountForPlacement(placement))
                    + ", throttled " + unityThread(() -> UnityAdsBridge.getCacheCountThrottled(placement, 1000L))
                    + ", debug " + unityThread(() -> UnityAdsBridge.getDebugInfo(placement)).replace('\n', ' '));
        }
        // Three shows, each with a callback name; the interstitial passes 0L where the other two
        // pass null.
        UnityAdsBridge.show("rewarded", "{}", null, 3000L, "OnRewardedVideoDone");
        UnityAdsBridge.show("interstitial", "{}", 0L, 3000L, "OnInterstitialDone");
        UnityAdsBridge.show("cn-rewarded", "{}", null, 3000L, "OnRewardedVideoDone");
        // 50 passes of a 10 ms sleep and 20 ms of looper time move the looper clock 1000 ms while
        // the shows' callbacks are delivered.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The idle lets the new activity attach its splash; getChildAt(0) prints null if the
        // container is empty.
        UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("example: splash in the new game activity: "
                + ((ViewGroup) next.findViewById(xyz.synovan.R.id.adSplashContainer)).getChildAt(0));
        // The containers are looked up in the new activity; the print expects each to hold a child
        // group with the ad view as its first child.
        UnityAdsBridge.showBanner("banner", "dark");
        UnityAdsBridge.showRecommend("recommend", 540, 300);
        ShadowLooper.idleMainLooper();
        ViewGroup bottom = next.findViewById(xyz.synovan.R.id.adBannerContainerBottom);
        ViewGroup recommend = next.findViewById(xyz.synovan.R.id.adRecommendContainer);
        System.out.println("example: banner " + ((ViewGroup) bottom.getChildAt(0)).getChildAt(0)
                + ", recommend " + ((ViewGroup) recommend.getChildAt(0)).getChildAt(0));
        // After both hides and an idle, the child counts of the same containers are printed.
        UnityAdsBridge.hideBanner();
        UnityAdsBridge.hideRecommend();
        ShadowLooper.idleMainLooper();
        System.out.println("example: after hide, banner views " + bottom.getChildCount() + ", recommend views " + recommend.getChildCount());
    }

    /** Unity calls the cache queries from its own thread, while the main looper keeps running. */
    private static <T> T unityThread(java.util.concurrent.Callable<T> call) throws Exception {
        // The query runs on a new thread while this thread idles the main looper every 2 ms, so a
        // query waiting on work posted to the main looper does not hang.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        // get() returns the result, or rethrows the query's exception wrapped in an
        // ExecutionException.
        return task.get();
    }

    /**
     * Prints the requests from index from to the end; from above the count makes subList throw.
     * The query follows '?' only when present, and the body is shown as UTF-8 text only when
     * non-empty.
     */
    private static void printReceived(StandInServer server, int from) {
        List<StandInServer.Request> received = server.received();
        for (StandInServer.Request r : received.subList(from, received.size())) {
            System.out.println("example: server got " + r.method + " " + r.path + (r.query != null ? "?" + r.query : "")
                    + (r.body.length > 0 ? " " + new String(r.body, StandardCharsets.UTF_8) : ""));
        }
    }
}
