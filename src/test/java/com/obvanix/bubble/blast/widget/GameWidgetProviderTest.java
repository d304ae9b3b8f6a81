/*
 * Robolectric tests of GameWidgetProvider. Before each test, setup resets the provider's static id
 * bookkeeping and AnalyticsManager's instance, clears the recorded AppsFlyer events, and starts
 * StandInServer for analytics uploads. The tests drive the provider through its static entry
 * points and onReceive. Through the shadow AppWidgetManager they check drawn views, click intents,
 * pin requests and the ids kept in default preferences.
 */
package com.obvanix.bubble.blast.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.obvanix.bubble.blast.R;
import com.obvanix.bubble.blast.server.StandInServer;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import xyz.synovan.AnalyticsManager2;

@RunWith(RobolectricTestRunner.class)
public class GameWidgetProviderTest {
    private Application app;
    private StandInServer server;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with empty in-memory ids, so none sees what a previous test left in the
        // provider's statics.
        newProcess();
        // Clears the singleton by reflection, so an instance left by an earlier test does not
        // carry into this one.
        Field core = Class.forName("xyz.synovan.AnalyticsManager").getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
        AppsFlyerLib.getInstance().trackedEvents.clear();
        server = StandInServer.start();
        // The keys are passed as they stand; "title" carries the upload URL on this test's server.
        AnalyticsManager2.init2(app, new JSONObject().put("title", server.url("/analytics/upload"))
                .put("extraFour", "af-key").put("flagSix", true));
        // The shadow creates widgets and exposes the views drawn into them.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The provider's static state as a new process finds it; preferences stay. */
    @SuppressWarnings("unchecked")
    private static void newProcess() throws Exception {
        // The set is emptied in place, so the provider keeps the same Set object.
        Field ids = GameWidgetProvider.class.getDeclaredField("sWidgetIds");
        ids.setAccessible(true);
        ((Set<Integer>) ids.get(null)).clear();
        Field inited = GameWidgetProvider.class.getDeclaredField("sWidgetIdsInited");
        // With the flag false again, the provider's next use reloads ids from preferences, as a
        // new process would.
        inited.setAccessible(true);
        inited.set(null, false);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private Set<String> storedIds() {
        // Null when no ids have been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(app).getStringSet("game_widget_ids", null);
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(java.util.Arrays.asList(values));
    }

    private void send(String action, int[] ids, int[] oldIds) {
        Intent intent = new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        if (oldIds != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, oldIds);
        }
        // onReceive is called directly, so the broadcast is handled synchronously within this
        // call.
        new GameWidgetProvider().onReceive(app, intent);
    }

    @Test
    public void placedWidgetIsDrawnFromTheInfoUnityPushesAlsoInANewProcess() throws Exception {
        int id = widgets.createWidget(GameWidgetProvider.class, R.layout.layout_game_widget);
        // Before any info arrives, a new widget shows zero money.
        assertEquals("0.0", text(id, R.id.game_widget_text_money));

        GameWidgetProvider.updateWidgetInfo(app, new JSONObject().put("cash", 1234).put("cashout_progress", 30)
                .put("cashout_progress_max", 50).put("task_name", "Pop 100 bubbles").toString());
        // Runs what the update queued on the main looper, so the views are drawn before they are
        // read.
        ShadowLooper.idleMainLooper();

        // cash is shown divided by 100 to one decimal: 1234 gives 12.34, shown as "12.3".
        assertEquals("12.3", text(id, R.id.game_widget_text_money));
        int redPackets = Integer.parseInt(text(id, R.id.game_widget_text_get_red_packet));
        // The count is not fixed, so only its range is checked.
        assertTrue(redPackets >= 2 && redPackets <= 9);
        ProgressBar progress = widgets.getViewFor(id).findViewById(R.id.game_widget_pg_get_reward);
        // Progress and max come straight from cashout_progress and cashout_progress_max.
        assertEquals(30, progress.getProgress());
        assertEquals(50, progress.getMax());
        assertEquals("Pop 100 bubbles", text(id, R.id.game_widget_text_task));

        // The click fires the panel's PendingIntent, which starts the app's launch activity.
        widgets.getViewFor(id).findViewById(R.id.game_widget_panel).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        assertTrue(opened.getBooleanExtra(GameWidgetProvider.EXTRA_FROM_WIDGET, false));
        // The runtime rejects a PendingIntent without a mutability flag; Robolectric's shadow doesn't,
        // so the click's intent is looked up as immutable.
        assertNotNull(PendingIntent.getActivity(app, 0, opened, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

        // In-memory ids are gone, so this update must find the widget through the ids saved in
        // preferences; 500 shows as "5.0".
        newProcess();
        GameWidgetProvider.updateWidgetInfo(app, new JSONObject().put("cash", 500).toString());
        ShadowLooper.idleMainLooper();
        assertEquals("5.0", text(id, R.id.game_widget_text_money));
    }

    @Test
    public void pinRequestIsTrackedAndItsSuccessReported() {
        // The shadow rejects pinning until support is switched on, so the request returns false.
        assertFalse(GameWidgetProvider.requestPinAppWidget(app));
        widgets.setRequestPinAppWidgetSupported(true);

        assertTrue(GameWidgetProvider.requestPinAppWidget(app));
        ShadowLooper.idleMainLooper();
        Intent callback = new Intent(app, GameWidgetProvider.class).setAction(GameWidgetProvider.getPinSuccessCallbackAction(app));
        // The success callback must still be registered as an immutable broadcast, found by its
        // action.
        assertNotNull(PendingIntent.getBroadcast(app, 0, callback, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

        StringBuilder events = new StringBuilder();
        for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.getInstance().trackedEvents) {
            events.append(e.name).append(' ');
        }
        // Both events in this order; the loop appends a space after each name, hence the trailing
        // one.
        assertEquals("game_widget_pin_start game_widget_pin_success ", events.toString());
    }

    @Test
    public void idBookkeepingFollowsUpdateRestoreAndDeleteAndDropsBadStoredIds() throws Exception {
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, new int[]{1, 2}, null);
        // Restored ids overlap the old ones: old 1, 2 became 2, 3.
        send(AppWidgetManager.ACTION_APPWIDGET_RESTORED, new int[]{2, 3}, new int[]{1, 2});
        // Expected {2, 3}, not {3}: mapping one pair at a time would turn 1 into 2 and then drop
        // that 2 while mapping 2 to 3.
        assertEquals(set("2", "3"), storedIds());
        // A delete carries a single EXTRA_APPWIDGET_ID rather than the id array.
        new GameWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
        assertEquals(set("2"), storedIds());

        // A new process finds a value that is no id: loading stops there ("2" comes before it in the
        // set), and the next save writes ids only.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("game_widget_ids", set("2", "x")).commit();
        newProcess();
        // This update triggers the reload from preferences, because the in-memory flag was reset.
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, new int[]{9}, null);
        assertEquals(set("2", "9"), storedIds());
    }
}
