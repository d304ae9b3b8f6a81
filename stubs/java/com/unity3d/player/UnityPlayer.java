// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): the engine is not rebuilt.
// It is the view that holds the game, into which the Java layer adds its ad containers, and the
// end of UnitySendMessage, which keeps and prints each message that the C# side would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, as "target.method(message)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String target, String method, String message) {
        String line = target + "." + method + "(" + message + ")";
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
