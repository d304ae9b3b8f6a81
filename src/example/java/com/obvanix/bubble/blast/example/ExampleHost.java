package com.obvanix.bubble.blast.example;

import com.obvanix.bubble.blast.server.StandInServer;
import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.segment.Segment;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import xyz.synovan.AdConfigManager;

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

        // The TaurusX SDK start, as the game's TaurusX helper makes it (test server: the stand-in).
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        TaurusXAds.getDefault().setLogEnable(true);
        TaurusXAds.getDefault().setSegment(Segment.Builder().setChannel("").build());
        TaurusXAds.getDefault().init(game.get(), "example-taurusx-app");
        File global = new File(game.get().getFilesDir(), "adsdk_hidden_global_v3.txt");
        for (int i = 0; i < 100 && !global.isFile(); i++) {
            Thread.sleep(50);
        }
        System.out.println("example: TaurusX started: inited " + TaurusXAds.getDefault().isInited()
                + ", uid " + TaurusXAds.getDefault().getUid());
        for (StandInServer.Request request : server.received()) {
            System.out.println("example: server got " + request.method + " " + request.path + "?" + request.query);
        }
        System.out.println("example: TaurusX global config: " + AdConfigManager.getInstance().getGlobal(game.get()));

        // The mix-view ad over the Unity player, as the game calls TaurusX's MixViewAd: load, show at
        // a position (1: bottom center), hide.
        MixViewAd mixView = new MixViewAd(game.get());
        mixView.setAdUnitId("example-mixview");
        mixView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() { System.out.println("example: mix view loaded"); }
            @Override public void onAdShown() { System.out.println("example: mix view shown"); }
            @Override public void onAdClicked() { System.out.println("example: mix view clicked"); }
            @Override public void onAdClosed() { System.out.println("example: mix view closed"); }
            @Override public void onAdFailedToLoad(AdError error) { System.out.println("example: mix view failed: " + error); }
        });
        mixView.loadAd();
        for (int i = 0; i < 100 && !mixView.isReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        mixView.showUnity(1);
        ShadowLooper.idleMainLooper();
        mixView.hideUnity();
        ShadowLooper.idleMainLooper();

        game.pause().stop().destroy();
        System.out.println("example: game activity closed; Unity was sent " + UnityPlayer.sentMessages.size() + " messages");
        server.stop();
    }
}
