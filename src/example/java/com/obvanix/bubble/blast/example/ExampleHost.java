package com.obvanix.bubble.blast.example;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the part of the Unity host, no more: it starts the game's activity, makes the calls that
 * the game's C# side makes, and prints what comes back through UnityPlayer.UnitySendMessage.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("example: game activity started: " + game.get().getLocalClassName());
        ShadowLooper.idleMainLooper();

        game.pause().stop().destroy();
        System.out.println("example: game activity closed; Unity was sent " + UnityPlayer.sentMessages.size() + " messages");
    }
}
