// Stand-in for the Unity notification plug-in's receiver (com.sugame.unity.notification): when
// LocalNotification's alarm fires, it posts the Notification it is handed and hands it on to Unity.
package com.sugame.unity.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import xyz.synovan.Constants;
import xyz.synovan.LocalNotification;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Constants.actionAlarm.equals(intent.getAction())) {
            return;
        }
        Notification notification = intent.getParcelableExtra(LocalNotification.keyNotification);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(intent.getIntExtra(LocalNotification.keyNotificationId, 0), notification);
        handOn(intent, "onNotificationReceived");
    }

    /** Sends the notification's fields as JSON to the Unity object named by its callback. */
    static void handOn(Intent intent, String method) {
        try {
            JSONObject fields = new JSONObject()
                    .put(LocalNotification.keyNotificationId, intent.getIntExtra(LocalNotification.keyNotificationId, -1))
                    .put(LocalNotification.keyTitle, intent.getStringExtra(LocalNotification.keyTitle))
                    .put(LocalNotification.keySubTitle, intent.getStringExtra(LocalNotification.keySubTitle))
                    .put(LocalNotification.keyDelay, intent.getLongExtra(LocalNotification.keyDelay, 0L))
                    .put(LocalNotification.keyCallback, intent.getStringExtra(LocalNotification.keyCallback));
            UnityPlayer.UnitySendMessage(intent.getStringExtra(LocalNotification.keyCallback), method, fields.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
