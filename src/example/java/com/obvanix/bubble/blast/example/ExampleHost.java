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
import xyz.synovan.Analytics2;
import xyz.synovan.AnalyticsManager2;
import xyz.synovan.BidResponse;
import xyz.synovan.Config;

/**
 * Plays the part of the Unity host, no more: it starts the game's activity, makes the calls that
 * the game's C# side makes, and prints what comes back through UnityPlayer.UnitySendMessage.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("example: game activity started: " + game.get().getLocalClassName());
        ShadowLooper.idleMainLooper();

        analytics(game.get(), server);
        taurusx(game.get(), server);
        nathMediaView(game.get(), server);

        game.pause().stop().destroy();
        System.out.println("example: game activity closed; Unity was sent " + UnityPlayer.sentMessages.size() + " messages");
        server.stop();
    }

    /** Analytics as the C# side drives it; the core records are uploaded to the stand-in server. */
    private static void analytics(UnityPlayerActivity activity, StandInServer server) throws Exception {
        AnalyticsManager2.init2(activity, new JSONObject().put("title", server.url("/analytics/upload"))
                .put("subtitle", "example").put("summary", "app-key").put("description", "1.0").put("authKey", "auth")
                .put("flagThree", true).put("flagFour", true).put("extraOne", "umeng-key").put("extraFour", "af-key")
                .put("flagSix", true).put("pageSize", 50));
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

        Analytics2.init(activity, new Config("example-app", "app-key"));
        Analytics2.trackEvent("game_start", new JSONObject().put("mode", "classic"));
        Analytics2.flush();
        System.out.println("example: Analytics2 aid=" + Analytics2.getAid() + " header=" + Analytics2.getHeader());

        // The upload thread posts in batches; wait until it has been quiet for a moment.
        long end = System.currentTimeMillis() + 5000;
        for (int seen = -1; (seen != server.received().size() || seen == 0) && System.currentTimeMillis() < end; ) {
            seen = server.received().size();
            Thread.sleep(300);
        }
        printReceived(server, 0);
    }

    /** The TaurusX SDK start, as the game's TaurusX helper makes it (test server: the stand-in). */
    private static void taurusx(UnityPlayerActivity activity, StandInServer server) throws Exception {
        int seen = server.received().size();
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        TaurusXAds.getDefault().setLogEnable(true);
        TaurusXAds.getDefault().setSegment(Segment.Builder().setChannel("").build());
        TaurusXAds.getDefault().init(activity, "example-taurusx-app");
        File global = new File(activity.getFilesDir(), "adsdk_hidden_global_v3.txt");
        for (int i = 0; i < 100 && !global.isFile(); i++) {
            Thread.sleep(50);
        }
        System.out.println("example: TaurusX started: inited " + TaurusXAds.getDefault().isInited()
                + ", uid " + TaurusXAds.getDefault().getUid());
        printReceived(server, seen);
        System.out.println("example: TaurusX global config: " + AdConfigManager.getInstance().getGlobal(activity));
    }

    /**
     * Other code places a NathMediaView on the screen, bound to a video bid (here one from the
     * stand-in server). Robolectric plays no video: its player is told the video is ready and has
     * ended, as the platform would.
     */
    private static void nathMediaView(UnityPlayerActivity activity, StandInServer server) throws Exception {
        int seen = server.received().size();
        BidResponse bid;
        try (InputStream in = new URL(server.url("/nath/bid?unit=example-nath")).openStream()) {
            bid = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), BidResponse.class);
        }
        NathMediaView view = new NathMediaView(activity);
        view.adListener = new NathRewardedVideoAdListener() {
            @Override public void onVideoStart() { System.out.println("example: NathMediaView video started"); }
            @Override public void onRewarded(Object rewardItem) { System.out.println("example: NathMediaView rewarded"); }
            @Override public void onVideoCompleted() { System.out.println("example: NathMediaView video completed"); }
            @Override public void onAdClicked() { System.out.println("example: NathMediaView clicked"); }
            @Override public void onAdClosed() { System.out.println("example: NathMediaView closed"); }
        };
        view.setReportCloseListener(true);
        view.bindBid(bid);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VideoView video = view.findViewById(com.obtador.ads.R.id.media_view_videoView);
        System.out.println("example: NathMediaView plays " + shadowOf(video).getVideoURIString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        ((ViewGroup) view.getParent()).removeView(view);
        Thread.sleep(500);
        printReceived(server, seen);
    }

    private static void printReceived(StandInServer server, int from) {
        List<StandInServer.Request> received = server.received();
        for (StandInServer.Request r : received.subList(from, received.size())) {
            System.out.println("example: server got " + r.method + " " + r.path + (r.query != null ? "?" + r.query : "")
                    + (r.body.length > 0 ? " " + new String(r.body, StandardCharsets.UTF_8) : ""));
        }
    }
}
