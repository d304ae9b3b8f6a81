/*
 * Schedules, cancels and records local notifications. init keeps the application context, which
 * scheduleNotification and cancelNotification dereference, so it must run first. Scheduling builds
 * the notification with tap and delete intents, places the built Notification in an alarm
 * broadcast aimed at NotificationReceiver, and sets a one-shot alarm after the delay. Cancelling
 * rebuilds a broadcast that matches the alarm's PendingIntent and cancels it.
 * onNotificationReceived parses the extras sent back as JSON text and tracks a received event, and
 * each analytics event name embeds the notification id.
 */
package xyz.synovan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sugame.unity.notification.NotificationReceiver;
import com.sugame.unity.notification.NotificationReceiverActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalNotification {
    /**
     * Null until init; scheduling or cancelling before init dereferences null.
     */
    private static Context appContext;
    /**
     * Re-exported keys, so the extras written here and the JSON keys read in
     * onNotificationReceived share one set of names.
     */
    static final String keyAction = Constants.keyAction;
    public static final String keyNotificationId = Constants.keyNotificationId;
    public static final String keyNotification = Constants.keyNotification;
    public static final String keyTitle = Constants.keyTitle;
    public static final String keySubTitle = Constants.keySubTitle;
    public static final String keyDelay = Constants.keyDelay;
    public static final String keyCallback = Constants.keyCallback;
    private static final Logger logger = LoggerFactory.getLogger(Constants.loggerTag);

    public static void init(Context context, JSONObject config) {
        Context appContext = context.getApplicationContext();
        LocalNotification.appContext = appContext;
        // InitConfig2 reads no fields from JSON, so the config's contents are not used beyond this
        // debug log.
        InitConfig2 initConfig = StructSerializer.fromJson(config, InitConfig2.class);
        logger.debug("init:" + StructSerializer.toJsonString(initConfig));
    }

    public static void scheduleNotification(final int notificationId, final String title, final String subTitle, final long delay, final String callback) {
        final Context context = LocalNotification.appContext;
        logger.debug("scheduleLocalNotification notificationId:" + notificationId + " title:" + title + " subTitle:" + subTitle + " delay:" + delay + " callback:" + callback);
        // Channels exist from API 26; the "default" channel is created once, with importance 3
        // (IMPORTANCE_DEFAULT) and lights enabled, and later calls reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("default") == null) {
                NotificationChannel channel = new NotificationChannel("default", "default", 3);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Auto-cancel removes the notification when it is tapped, and the app's own icon serves as
        // the small icon.
        NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(context, "default")).setContentTitle(title).setContentText(subTitle).setAutoCancel(true).setSmallIcon(context.getApplicationInfo().icon);
        // A tap opens NotificationReceiverActivity with the same fields as extras.
        Intent intent = new Intent(context, NotificationReceiverActivity.class);
        intent.putExtra(keyNotificationId, notificationId);
        intent.putExtra(keyTitle, title);
        intent.putExtra(keySubTitle, subTitle);
        intent.putExtra(keyDelay, delay);
        intent.putExtra(keyCallback, callback);
        // All three PendingIntents use notificationId as request code. They stay apart because one
        // targets an activity and the two broadcasts carry different actions. Flag 268435456 is
        // FLAG_CANCEL_CURRENT, so a repeat with the same id cancels the earlier intent before
        // making a new one. FLAG_IMMUTABLE is required from API 31.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, 268435456 | PendingIntent.FLAG_IMMUTABLE));
        // Swiping the notification away sends this dismiss broadcast; here keyNotification holds a
        // constant string, not the Notification object that the alarm intent carries.
        Intent deleteIntent = new Intent(context, NotificationReceiver.class);
        deleteIntent.setAction(Constants.actionDismiss);
        deleteIntent.putExtra(keyAction, Constants.actionDismiss);
        deleteIntent.putExtra(keyNotificationId, notificationId);
        deleteIntent.putExtra(keyNotification, Constants.keyNotification);
        deleteIntent.putExtra(keyTitle, title);
        deleteIntent.putExtra(keySubTitle, subTitle);
        deleteIntent.putExtra(keyDelay, delay);
        deleteIntent.putExtra(keyCallback, callback);
        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, 268435456 | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = notificationBuilder.build();
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        alarmIntent.setAction(Constants.actionAlarm);
        alarmIntent.putExtra(keyAction, Constants.actionAlarm);
        alarmIntent.putExtra(keyNotificationId, notificationId);
        // The whole built Notification travels as a Parcelable extra, so the receiver has it ready
        // when the alarm fires.
        alarmIntent.putExtra(keyNotification, notification);
        alarmIntent.putExtra(keyTitle, title);
        alarmIntent.putExtra(keySubTitle, subTitle);
        alarmIntent.putExtra(keyDelay, delay);
        alarmIntent.putExtra(keyCallback, callback);
        // This is the PendingIntent that cancelNotification must match: the same receiver, the
        // alarm action and the notification id as request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, alarmIntent, 268435456 | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Type 0 is RTC_WAKEUP, meaning wall-clock time and waking the device; e.g. a delay of
        // 60000 fires about one minute from now, and set may be delivered inexactly.
        alarmManager.set(0, System.currentTimeMillis() + delay, pendingIntent);
        // Example: for id 7, the name is the prefix + "7_" + suffixScheduled, with the tap
        // intent's extras as event data.
        AnalyticsManager2.trackEvent2(Constants.notificationKeyPrefix + notificationId + "_" + Constants.suffixScheduled, IntentExtras.intentToMap(intent));
    }

    public static void cancelNotification(int notificationId) {
        Context context = LocalNotification.appContext;
        logger.debug("cancelLocalNotification notificationId:" + notificationId);
        // PendingIntent matching ignores extras, so this bare intent with the alarm action, the
        // receiver and the same id matches the scheduled alarm, while the dismiss intent is not
        // touched.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(Constants.actionAlarm);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, 268435456 | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancel events carry no data, only the id in the event name.
        AnalyticsManager2.trackEvent2(Constants.notificationKeyPrefix + notificationId + "_" + Constants.suffixCancelled, null);
    }

    public static void onNotificationReceived(String extra) {
        logger.debug("onLocalNotificationReceived params:" + extra);
        JSONObject extraJson = null;
        int notificationId;
        try {
            // Null or malformed text throws and is caught below, giving id -1 and no event data;
            // an object without the id key also gives -1.
            extraJson = new JSONObject(extra);
            notificationId = extraJson.optInt(Constants.keyNotificationId, -1);
        } catch (Exception e) {
            notificationId = -1;
        }

        // Example: an unreadable extra gives the prefix + "-1_" + suffixReceived.
        String eventName = Constants.notificationKeyPrefix + notificationId + "_" + Constants.suffixReceived;
        Map<String, Object> eventData = null;
        if (extraJson != null) {
            eventData = new HashMap<>();
            // Missing keys fall back to -1, empty strings and delay 0, so every field is present
            // whenever the JSON parsed.
            eventData.put(Constants.keyNotificationId, extraJson.optInt(keyNotificationId, -1));
            eventData.put(Constants.keyTitle, extraJson.optString(keyTitle));
            eventData.put(Constants.keySubTitle, extraJson.optString(keySubTitle));
            eventData.put(Constants.keyDelay, extraJson.optLong(keyDelay, 0L));
            eventData.put(Constants.keyCallback, extraJson.optString(keyCallback));
        }

        AnalyticsManager2.trackEvent2(eventName, eventData);
    }
}
