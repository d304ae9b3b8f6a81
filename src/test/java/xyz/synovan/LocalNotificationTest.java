/*
 * Runs LocalNotification end to end. Scheduling sets an RTC_WAKEUP alarm behind an immutable
 * PendingIntent, firing that alarm posts the notification, and Unity's callback receipt, fed back
 * through onNotificationReceived, is tracked. Analytics events are read from AppsFlyerLib's
 * recorded trackedEvents, since setUp configures AnalyticsManager2 with AppsFlyer switched on and
 * uploads going to a local server. Each event name joins the notification key prefix, the id and a
 * suffix for scheduled, received or cancelled. setUp clears the static analytics instance, the
 * tracked events and Unity's sent messages, so every test starts empty.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.obvanix.bubble.blast.server.StandInServer;
import com.sugame.unity.notification.NotificationReceiverActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application app;
    private StandInServer server;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AnalyticsManager keeps a static instance, which is nulled through reflection so that one
        // left by an earlier test is not reused.
        setStatic(AnalyticsManager.class, "instance", null);
        AppsFlyerLib.getInstance().trackedEvents.clear();
        UnityPlayer.sentMessages.clear();
        server = StandInServer.start();
        // Events are observed through AppsFlyer, the one SDK switched on.
        AnalyticsManager2.init2(app, new JSONObject().put("title", server.url("/analytics/upload"))
                .put("extraFour", "af-key").put("flagSix", true));
        LocalNotification.init(app, new JSONObject());
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp and stops it here, even when the test fails.
        server.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * For id 7 this gives the prefix followed by "7_" and the suffix; the id -1 gives the prefix
     * followed by "-1_" and the suffix.
     */
    private static String event(int id, String suffix) {
        return Constants.notificationKeyPrefix + id + "_" + suffix;
    }

    /** The values of each event of that name, in order. */
    private static List<Map<String, Object>> tracked(String name) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        // Names are compared exactly, so events for other ids or suffixes are skipped while the
        // order of matching events is kept.
        for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.getInstance().trackedEvents) {
            if (e.name.equals(name)) {
                found.add(e.values);
            }
        }
        return found;
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFiresAndItsReceiptIsTracked() throws Exception {
        long start = System.currentTimeMillis();
        // The delay is 60000 ms, and NotificationHandler is the callback name that later heads the
        // message sent to Unity.
        LocalNotification.scheduleNotification(7, "Daily bonus", "Come back", 60000L, "NotificationHandler");

        Map<String, Object> scheduled = tracked(event(7, Constants.suffixScheduled)).get(0);
        assertEquals("Daily bonus", scheduled.get(Constants.keyTitle));
        // The delay is tracked as a Long, so it is compared with 60000L; an int 60000 would not
        // equal the boxed Long.
        assertEquals(60000L, scheduled.get(Constants.keyDelay));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // start is read before scheduling, so the trigger time must be at least start plus the
        // delay.
        assertTrue(alarm.getTriggerAtMs() >= start + 60000L);
        // The runtime rejects a PendingIntent without a mutability flag; Robolectric's shadow doesn't.
        assertTrue(shadowOf(alarm.operation).isImmutable());

        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id it was scheduled with, so it is looked up by 7.
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("default", posted.getChannelId());
        assertEquals("Daily bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent targets NotificationReceiverActivity and carries the id as an extra; the
        // default of -1 makes a missing extra fail the check.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiverActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(posted.contentIntent).isImmutable() && shadowOf(posted.deleteIntent).isImmutable());
        assertEquals(7, tap.getIntExtra(LocalNotification.keyNotificationId, -1));

        // The plug-in hands the receipt to Unity, whose C# side passes it back.
        String message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertTrue(message.startsWith("NotificationHandler.onNotificationReceived("));
        // The method name and the surrounding parentheses are stripped, leaving exactly the
        // argument the plug-in passed to Unity.
        LocalNotification.onNotificationReceived(message.substring(message.indexOf('(') + 1, message.length() - 1));
        Map<String, Object> received = tracked(event(7, Constants.suffixReceived)).get(0);
        // The receipt event keeps the id as an int and the body text under keySubTitle, along with
        // the callback name.
        assertEquals(7, received.get(Constants.keyNotificationId));
        assertEquals("Come back", received.get(Constants.keySubTitle));
        assertEquals("NotificationHandler", received.get(Constants.keyCallback));
    }

    @Test
    public void cancelOrRescheduleKeepsTheEarlierAlarmFromPosting() throws Exception {
        // Id 3 is scheduled twice, and cancelling id 4 records exactly one cancelled event.
        LocalNotification.scheduleNotification(3, "First", "a", 1000L, "cb");
        LocalNotification.scheduleNotification(4, "Other", "b", 1000L, "cb");
        LocalNotification.scheduleNotification(3, "Second", "c", 2000L, "cb");
        LocalNotification.cancelNotification(4);
        assertEquals(1, tracked(event(4, Constants.suffixCancelled)).size());

        // The alarm list is copied before the loop, so firing alarms can change the shadow's list
        // without breaking the iteration.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification is posted, titled Second, so neither the replaced first schedule
        // of id 3 nor the cancelled id 4 posts anything.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Second", shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void receiptThatDoesNotParseOrHasNoIdIsTrackedUnderIdMinusOne() throws Exception {
        // A string that doesn't parse is still tracked under id -1 with no title. JSON without an
        // id also goes under -1, keeps its title and gets a delay of 0L.
        LocalNotification.onNotificationReceived("not json");
        LocalNotification.onNotificationReceived(new JSONObject().put(Constants.keyTitle, "t").toString());

        List<Map<String, Object>> received = tracked(event(-1, Constants.suffixReceived));
        assertEquals(2, received.size());
        assertFalse(received.get(0).containsKey(Constants.keyTitle));
        assertEquals(-1, received.get(1).get(Constants.keyNotificationId));
        assertEquals("t", received.get(1).get(Constants.keyTitle));
        assertEquals(0L, received.get(1).get(Constants.keyDelay));
    }
}
