// Stand-in for the Unity notification plug-in's tap target (com.sugame.unity.notification): it
// opens the game and hands the tapped notification's fields on to Unity.
package com.sugame.unity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationReceiver.handOn(getIntent(), "onNotificationClicked");
        Intent game = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (game != null) {
            startActivity(game.putExtras(getIntent()));
        }
        finish();
    }
}
