/*
 * Drives a home-screen widget that shows a cash amount, a cash-out progress bar, a task name and a
 * random red-packet count, all read from one JSON string in the default shared preferences. Widget
 * ids live in a static set that is read from preferences on the first broadcast and written back
 * after every add, delete or restore. updateWidgetInfo saves new JSON and broadcasts the
 * update-all action, which onReceive turns into a redraw of every known id. requestPinAppWidget
 * asks the launcher to pin the widget and gets a broadcast back on success.
 */
package com.obvanix.bubble.blast.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.obvanix.bubble.blast.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xyz.synovan.AnalyticsManager2;

public class GameWidgetProvider extends AppWidgetProvider {
    private static final Logger log = LoggerFactory.getLogger(GameWidgetProvider.class.getSimpleName());

    /**
     * Ids of every placed widget that this process knows about; shared by all callbacks and by
     * updateAllWidget, and mirrored to the "game_widget_ids" preference by saveWidgetIds.
     */
    private static final Set<Integer> sWidgetIds = new HashSet<>();
    /**
     * Set once the preference has been read, so the set is filled from disk only once per process;
     * after that only the callbacks change it.
     */
    private static boolean sWidgetIdsInited = false;
    /**
     * Boolean extra put on the launch intent built in updateWidget, marking a start from a widget
     * tap.
     */
    public static final String EXTRA_FROM_WIDGET = "from_widget";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The set is filled before super.onReceive dispatches to onUpdate, onDeleted and the other
        // callbacks, which change and save it; in a fresh process those callbacks would otherwise
        // save only this broadcast's ids and overwrite the stored ones.
        if(!sWidgetIdsInited){
            loadWidgetIdsInto(context, sWidgetIds);
            sWidgetIdsInited = true;
        }

        // A null intent gives a null action, which both equals checks below treat as no match.
        String action = intent != null ? intent.getAction() : null;
        log.debug(action);
        super.onReceive(context, intent);

        // Both actions are prefixed with the package name, so they match only the broadcasts built
        // by the helpers in this class.
        String pinSuccessAction = getPinSuccessCallbackAction(context);
        String updateAllAction = getUpdateAllWidgetAction(context);
        // Arrives through the success PendingIntent that requestPinAppWidget hands to the
        // launcher.
        if (pinSuccessAction.equals(action)) {
            AnalyticsManager2.trackEvent2("game_widget_pin_success", (Map) null);
        }

        if (updateAllAction.equals(action)) {
            updateAllWidget(context);
        }

    }

    /**
     * Rebuilds the whole RemoteViews for one widget from the stored JSON and pushes it; any
     * exception is logged and swallowed, so updateAllWidget goes on to the next id.
     */
    private static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {
        try {
            JSONObject info = loadWidgetInfo(context);
            Random random = new Random();
            // nextInt(8) yields 0 to 7, so the shown count is a fresh random value from 2 to 9 on
            // every redraw, not a stored one.
            int redPacketsNum = random.nextInt(8) + 2;
            // "cash" is in hundredths: 1234 becomes 12.34 and is shown as "12.3" by the
            // one-decimal format; missing keys give 0 cash, 0 progress, a max of 100 and an empty
            // task name.
            int moneyHundredFen = info.optInt("cash", 0);
            double money = moneyHundredFen / 100.0;
            int progress = info.optInt("cashout_progress", 0);
            int max = info.optInt("cashout_progress_max", 100);
            String taskName = info.optString("task_name");
            log.debug("updateWidget widgetId:" + widgetId + " info:" + info
                    + " redPacket:" + redPacketsNum + " cashoutProgress:" + progress + " cashoutProgressMax:" + max);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_game_widget);

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.putExtra(EXTRA_FROM_WIDGET, true);
            // Request code 0 with the same intent means every widget shares one PendingIntent;
            // FLAG_IMMUTABLE stops the holder from filling in or changing the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.game_widget_panel, pendingIntent);
            // Locale.US keeps a dot as the decimal mark whatever the device locale.
            views.setTextViewText(R.id.game_widget_text_money, String.format(Locale.US,"%.1f", money));
            views.setTextViewText(R.id.game_widget_text_get_red_packet, Integer.toString(redPacketsNum));
            views.setProgressBar(R.id.game_widget_pg_get_reward, max, progress, false);
            views.setTextViewText(R.id.game_widget_text_task, taskName);
            widgetManager.updateAppWidget(widgetId, views);

        } catch (Exception e) {
          log.warn("updateWidget ", e);
        }
    }

    /**
     * Only ids in sWidgetIds are redrawn, so a widget that never passed through onUpdate or
     * onAppWidgetOptionsChanged is not touched.
     */
    private static void updateAllWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for(Integer id : sWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    /**
     * Adds the ids to the shared set and saves it before drawing each one; an id that is already
     * present leaves the set unchanged.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        log.debug("onUpdate");
        for(int id : appWidgetIds) {
            sWidgetIds.add(id);
        }
        saveWidgetIds(context, sWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Also registers the id, so a widget seen only through an options change is still redrawn
     * later by updateAllWidget.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        log.debug("onAppWidgetOptionsChanged");
        sWidgetIds.add(appWidgetId);
        saveWidgetIds(context, sWidgetIds);

        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Each int is boxed to Integer for Set.remove, so the matching id is dropped; the trimmed set
     * is then saved.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        log.debug("onDeleted");
        for(int id : appWidgetIds) {
            sWidgetIds.remove(id);
        }
        saveWidgetIds(context, sWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        log.debug("onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        log.debug("onDisabled");
    }

    /**
     * The system maps old ids to new ones: each old id is removed and each new one added before
     * saving, e.g. old [5] and new [12] turn {5, 7} into {7, 12}.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        log.debug("onRestored");
        for(int id : oldWidgetIds) {
            sWidgetIds.remove(id);
        }
        for(int id : newWidgetIds) {
            sWidgetIds.add(id);
        }
        saveWidgetIds(context, sWidgetIds);
    }

    public static String getPinSuccessCallbackAction(Context context) {
        return context.getPackageName() + ".widget.PIN_WIDGET_SUCCESS";
    }

    public static String getUpdateAllWidgetAction(Context context) {
        return context.getPackageName() + ".widget.UPDATE_ALL_WIDGET";
    }

    /**
     * Pinning needs API 26 (O); below it, or when the manager call throws, the answer is false.
     */
    public static boolean isRequestPinAppWidgetSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            return widgetManager.isRequestPinAppWidgetSupported();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the first installed provider whose package is this app's, or null if none is listed;
     * null entries and entries without a provider are skipped.
     */
    private static ComponentName getAppWidgetProvider(Context context) {
        String packageName = context.getPackageName();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo info : providers) {
            if (info == null || info.provider == null) {
                continue;
            }
            if (packageName.equals(info.provider.getPackageName())) {
                return info.provider;
            }
        }
        return null;
    }

    /**
     * Returns true only when the launcher accepts the request; analytics record the start and a
     * launcher refusal, while success comes later as the pin-success broadcast handled in
     * onReceive.
     */
    public static boolean requestPinAppWidget(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        if (!isRequestPinAppWidgetSupported(context)) {
            return false;
        }

        try {
            AnalyticsManager2.trackEvent2("game_widget_pin_start", (Map) null);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName provider = new ComponentName(context, GameWidgetProvider.class);
            // An explicit component target, so the success broadcast reaches this provider's
            // onReceive without a manifest filter for the action.
            Intent callbackIntent = new Intent(context, GameWidgetProvider.class);
            callbackIntent.setAction(getPinSuccessCallbackAction(context));
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_IMMUTABLE);
            boolean ret = widgetManager.requestPinAppWidget(provider, null, successCallback);
            if (!ret) {
                AnalyticsManager2.trackEvent2("game_widget_pin_fail_launcher", (Map) null);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * apply() updates the in-memory preferences at once, so loadWidgetInfo sees the new text when
     * the update-all broadcast triggers the redraw.
     */
    public static void updateWidgetInfo(Context context, String info) {
        log.debug("updateWidgetInfo info:" + info);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("game_widget_info", info).apply();
        Intent intent = new Intent(getUpdateAllWidgetAction(context));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * When parsing throws, an empty object is returned, so every opt read in updateWidget falls
     * back to its default.
     */
    private static JSONObject loadWidgetInfo(Context context) {
        try{
            return new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("game_widget_info", null));
        } catch (Exception ignored) {
            return new JSONObject();
        }

    }

    private static void loadWidgetIdsInto(Context context, Set<Integer> output) {
        try{
            // Ids are stored as strings; the whole loop shares one try, so a value that fails
            // parseInt stops the reading and keeps only the ids added before it.
            Set<String> raw = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("game_widget_ids", new HashSet<String>());
            for(String item : raw) {
                int id = Integer.parseInt(item);
                output.add(id);
            }
        } catch (Exception ignored) {
        }
    }

    public static void saveWidgetIds(Context context, Set<Integer> ids) {
        try{
            // A new HashSet of decimal strings is built from the current ids and written on every
            // call.
            Set<String> output = new HashSet<String>();
            for(int id: ids) {
                output.add(Integer.toString(id));
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("game_widget_ids", output).apply();
        } catch (Exception ignored) {
        }
    }
}
