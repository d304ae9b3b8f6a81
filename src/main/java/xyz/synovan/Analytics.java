/*
 * Builds one analytics event from an action name and an optional parameter map, then hands it to
 * EventDispatcher. sendEvent checks the action and category against the AnalyticsManager config
 * and takes the author and timestamp entries out of the parameters. It copies the remaining
 * entries into a map with the manager's session, video and fragment values added, and stores that
 * map as JSON in an Article with wall-clock and elapsed times. After dispatch it asks the manager
 * to schedule a flush.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Analytics {

    final static Logger logger = LoggerFactory.getLogger(Analytics.class.getSimpleName());
    protected static Context context;

    /**
     * sendEvent passes this static context to AnalyticsManager.getInstance, so it should be set
     * before any event is sent.
     */
    public static void setContext(Context paramContext) {
        context = paramContext;
    }

    public static void sendEvent(String act, Map<String, Object> params) {
        // categoy is never assigned after this line, so the Article title is null and the category
        // check below depends only on the config.
        String categoy = null;
        String event = act;
        Map<String, Object> paramsNull = params;
        // A null map is replaced by an empty HashMap, so every later null check on paramsNull sees
        // a non-null map.
        if (paramsNull == null)
            paramsNull = new HashMap<String, Object>();

        AnalyticsManager manager = AnalyticsManager.getInstance(context);
        // Throws only when a config exists, tracking is disabled and StringUtils reports the
        // category empty. A null config skips this check.
        if (!(manager.config == null || manager.config.enableTracking || !StringUtils.isEmpty(categoy))) {
            AnalyticsManager.log.error("sendEvent: cat can not be empty!");
            throw new IllegalArgumentException(EncodedStringConstants.EMPTY_CATEGORY_MESSAGE);
        }
        // The action follows the same rule: with a config present and enableLogging false, an
        // empty act throws.
        if (!(manager.config == null || manager.config.enableLogging || !StringUtils.isEmpty(event))) {
            AnalyticsManager.log.error("sendEvent: act can not be empty!");
            throw new IllegalArgumentException(EncodedStringConstants.EMPTY_ACTION_MESSAGE);
        }
        if (AnalyticsManager.log.isVerboseEnabled())
            AnalyticsManager.log.verbose("sendEvent cat:" + categoy + " act:" + event + " params:" + paramsNull
                    + " sessionId:" + manager.launchCount + " videoId:" + manager.sessionId + " videoFragmentId:"
                    + manager.segmentCounter);

        String eventSaid = null;
        if (paramsNull != null) {
            Object sdk = paramsNull.get(AnalyticsManager.authorKey);
            if (sdk != null) {
                eventSaid = sdk.toString();
            }
        }
        Object eventAtObj = null;
        if (paramsNull != null) {
            eventAtObj = paramsNull.get(AnalyticsManager.timestampKey);
        }
        AnalyticsManager.parseTimestamp(paramsNull);

        try {
            Map<String, Object> json = null;
            if (paramsNull != null) {
                // The copy leaves the caller's map unchanged when the author and timestamp keys
                // are removed below, because those values go into their own Article fields
                // instead.
                json = new HashMap<String, Object>(paramsNull);
            } else {
                json = new HashMap<String, Object>();
            }
            json.remove(AnalyticsManager.authorKey);
            json.remove(AnalyticsManager.timestampKey);
            // TextUtils.isEmpty treats null as empty, so no session key is written while
            // launchCount has no value.
            if (!TextUtils.isEmpty(manager.launchCount))
                json.put(EncodedStringConstants.SESSION_ID_KEY, manager.launchCount);
            // 视频 Id
            if (!TextUtils.isEmpty(manager.sessionId)) {
                json.put(EncodedStringConstants.VIDEO_ID_KEY, manager.sessionId);
                // 视频分段 Id
                json.put(EncodedStringConstants.VIDEO_FRAGMENT_ID_KEY, manager.segmentCounter);
            }
            String syncAt = null;
            if (eventAtObj != null) {
                syncAt = eventAtObj instanceof String ? (String) eventAtObj : eventAtObj.toString();
            }

            Article data = new Article();
            {
                data.title = categoy;
                data.summary = act;
                data.author = eventSaid;
                data.location = syncAt;
                data.category = AnalyticsManager.toJsonString(json);
                data.note = TimeUtils2Holder.currentTimestamp();
                data.count = manager.appVersionCode;
            }
            // Each of the first three present flags is set to true as the fields are filled in.
            // startTime is wall-clock milliseconds, and endTime is milliseconds since boot from
            // SystemClock.elapsedRealtime.
            data.__presentFlags[0] = true;
            data.startTime = System.currentTimeMillis();
            data.__presentFlags[1] = true;
            data.endTime =  SystemClock.elapsedRealtime();
            data.__presentFlags[2] = true;

            EventDispatcher.dispatch(manager.appContext, data);
            manager.scheduleFlush();
        } catch (Exception e) {
            // Failures while building or dispatching are logged and swallowed here, while the
            // IllegalArgumentException checks above still reach the caller.
            AnalyticsManager.log.warnWithThrowable("analytics.sendEvent", e);
        }
    }

}
