/*
 * Turns app, ad-unit, line-item and bid events into JSON records and hands each to TrackCache,
 * which writes it to a file on a pool thread. A singleton runs a report loop on its own
 * HandlerThread: start() posts the first message, and each pass either reschedules itself or reads
 * up to batchSize cached events, wraps them with device and app fields, encrypts them and posts
 * them. The upload callback deletes the sent files only on success, stamps lastReportTime and
 * schedules the next pass.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.api.utils.ScreenUtil;
import com.taurusx.ads.core.internal.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {
    private static String TAG = "EventReport";

    /**
     * Records an app-level event with fixed eid 100; like every record built here it gets a fresh
     * lowercase random UUID as id and epoch millis as ts. Any Exception or Error is printed and
     * swallowed, so callers never see a failure.
     */
    public static void reportAppEvent() {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("id", UUID.randomUUID().toString().toLowerCase());
            eventObject.put("ts", System.currentTimeMillis());
            eventObject.put("eid", 100);
            new StringBuilder("AppEvent: ").append(eventObject);
            TrackCache.getInstance().cacheEvent(eventObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes every field from the event's builder; abt is added only for a non-empty A/B test id
     * and duration only when positive. A null adUnit throws inside the try, so the event is
     * dropped after its stack trace is printed.
     */
    public static void reportAdUnitEvent(AdEvent adEvent) {
        try {
            JSONObject eventObject = new JSONObject();
            AdUnit adUnit = adEvent.builder.adUnit;
            eventObject.put("id", UUID.randomUUID().toString().toLowerCase());
            eventObject.put("ts", System.currentTimeMillis());
            eventObject.put("eid", adEvent.builder.eventId);
            eventObject.put("ad", adUnit.getId());
            String adTestId = adUnit.abtestId;
            if (!TextUtils.isEmpty(adTestId)) {
                eventObject.put("abt", adTestId);
            }
            if (adEvent.builder.duration > 0) {
                eventObject.put("duration", adEvent.builder.duration);
            }
            new StringBuilder("AdUnitEvent: ").append(eventObject);
            TrackCache.getInstance().cacheEvent(eventObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The line item's own ad unit supplies ad, seg and abt; the line item supplies li, nw, med,
     * msdkv and bidfloor; the builder supplies eid, req, duration and the optional error.
     */
    public static void reportLineItemEvent(LineItemEvent lineItemEvent) {
        try {
            JSONObject eventObject = new JSONObject();
            LineItem lineItem = lineItemEvent.builder.lineItem;
            AdUnit adUnit = lineItem.adUnit;
            eventObject.put("id", UUID.randomUUID().toString().toLowerCase());
            eventObject.put("ts", System.currentTimeMillis());
            eventObject.put("eid", lineItemEvent.builder.eventId);

            // Unlike the ad-unit record, duration is nested in a props object here, and it is left
            // out entirely when zero or negative.
            if (lineItemEvent.builder.duration > 0) {
                JSONObject propsObject = new JSONObject();
                propsObject.put("duration", lineItemEvent.builder.duration);
                eventObject.put("props", propsObject);
            }

            eventObject.put("ad", adUnit.getId());
            // The error is sent as a JSON string, not a nested object: code 3 with message
            // "timeout" gives msg "{\"code\":3,\"error\":\"timeout\"}". The short message is used
            // when the line-item message is empty.
            AdError error = lineItemEvent.builder.error;
            if (error != null) {
                String msg = error.getLineItemMessage();
                msg = TextUtils.isEmpty(msg) ? error.getShortMessage() : msg;
                JSONObject errorObject = new JSONObject();
                errorObject.put("code", error.getLineItemCode());
                errorObject.put("error", msg);
                eventObject.put("msg", errorObject.toString());
            }

            // The merge runs before the id is read, so seg reflects the unit's segment after the
            // default segment is merged in.
            adUnit.segment.mergeUserSegment(TaurusXAds.getDefault().getSegment());
            eventObject.put("seg", adUnit.segment.getId());

            eventObject.put("li", lineItem.lineItemId);
            eventObject.put("nw", lineItem.getNetwork().getNetworkId());
            eventObject.put("med", lineItem.id);

            String abtestId = adUnit.abtestId;
            if (!TextUtils.isEmpty(abtestId)) {
                eventObject.put("abt", abtestId);
            }

            // A null requestId leaves req out, since JSONObject.put with a null value removes the
            // key.
            eventObject.put("req", lineItemEvent.builder.requestId);

            String msdkv = lineItem.tag;
            if (!TextUtils.isEmpty(msdkv)) {
                eventObject.put("msdkv", msdkv);
            }

            eventObject.put("bidfloor", lineItem.getEcpm());
            new StringBuilder("LineItemEvent: ").append(eventObject);
            TrackCache.getInstance().cacheEvent(eventObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * An event of the exchange's video view (NathMediaView) about its bid, cached like the others
     * for the report loop. extra is not sent.
     */
    public static void report(Context context, int eventId, Object extra, BidResponse bid) {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("id", UUID.randomUUID().toString().toLowerCase());
            eventObject.put("ts", System.currentTimeMillis());
            eventObject.put("eid", eventId);
            // With a null bid or an empty bid id the record carries only id, ts and eid.
            if (bid != null && !TextUtils.isEmpty(bid.id)) {
                eventObject.put("bid", bid.id);
            }
            new StringBuilder("BidEvent: ").append(eventObject);
            TrackCache.getInstance().cacheEvent(eventObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the batch in an events array and adds the device, locale and app fields once per
     * upload. If any put throws, the partly filled object is still returned, so later fields such
     * as screen size may be missing.
     */
    private static JSONObject buildMultiEventPayload(List<JSONObject> eventList) {
        JSONObject result = new JSONObject();
        try {
            JSONArray eventsArray = new JSONArray();
            for (JSONObject eventObject : eventList) {
                eventsArray.put(eventObject);
            }
            result.put("events", eventsArray);

            Context context = TaurusXAds.getDefault().getContext();
            String countryCode = Locale.getDefault().getCountry();
            String languageCode = Locale.getDefault().getLanguage();
            // Offset in minutes at the current instant, so daylight saving is included: UTC+5:30
            // gives 19800000 / 1000 / 60 = 330, UTC-8 gives -480.
            result.put("zo", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60);
            result.put("flt", SpUtil.getDefault().getLong("first_launch_time"));
            result.put("uid", SpUtil.getDefault().getString("uuid"));
            result.put("lang", languageCode + "-" + countryCode);
            result.put("bundle", context.getPackageName());
            result.put("appid", TaurusXAds.getDefault().getAppId());
            result.put("make", Build.MANUFACTURER);
            result.put("model", Build.MODEL);
            result.put("os", 2);
            result.put("osv", Build.VERSION.RELEASE);
            result.put("build", Build.DISPLAY);
            result.put("app_ver", DeviceInfo3.getVersionName(context));
            result.put("sdk_ver", TaurusXAds.getDefault().getVersionCode());
            result.put("width", ScreenUtil.getScreenWidth(context));
            result.put("height", ScreenUtil.getScreenHeight(context));
            result.put("contype", NetworkUtil.getConnectionType(context));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The worker thread starts when the singleton is built; handleMessage runs only on its looper,
     * so two passes never overlap.
     */
    private EventReporter() {
        workerThread = new HandlerThread("event-report");
        workerThread.start();

        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REPORT_EVENT) {
                    Context context = EventReporter.this.context;
                    Context appContext = context.getApplicationContext();

                    // Offline: the cache is left untouched and the pass is retried after
                    // reportDelayMillis.
                    if (!DeviceInfo3.isNetworkAvailable(appContext)) {
                        EventReporter.this.scheduleReport();
                        return;
                    }

                    EventConfig config = AdConfigManager.getInstance().getGlobal(appContext);
                    int eventThreshold = config.eventThreshold;
                    int eventInterval = config.eventInterval;

                    int cacheCount = TrackCache.getInstance().eventCount.get();
                    // lastReportTime starts at 0, so on the first pass passTime is the whole epoch
                    // time and anything cached is sent at once.
                    long passTime = System.currentTimeMillis() - EventReporter.this.lastReportTime;

                    new StringBuilder("threshold: ").append(eventThreshold)
                            .append(", interval: ").append(eventInterval / 1000)
                            .append("s, cacheCount: ").append(cacheCount)
                            .append(", passTime: ").append(passTime / 1000).append("s");

                    // Waits only while both conditions hold. With a 60000 ms interval and
                    // threshold 10: 20 s and 4 cached waits; 20 s and 10 cached sends; 70 s and 1
                    // cached sends.
                    if (passTime < eventInterval && cacheCount < eventThreshold) {
                        EventReporter.this.scheduleReport();
                        return;
                    }

                    // At most batchSize entries go per upload and the rest stay on disk;
                    // File.listFiles has no defined order, so which entries are chosen is not by
                    // age.
                    final List<TrackCache.CacheEntry> entries = TrackCache.getInstance()
                            .getEventEntries(batchSize);

                    new StringBuilder("Need Report, getCache Event Size: ").append(entries.size());

                    if (entries.isEmpty()) {
                        EventReporter.this.scheduleReport();
                        return;
                    }

                    // Unparsable entries are left out of the payload but stay in entries, so a
                    // successful upload deletes their files too.
                    List<JSONObject> dataList = new ArrayList<>();
                    for (TrackCache.CacheEntry entry : entries) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(entry.content);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        if (obj != null) {
                            dataList.add(obj);
                        }
                    }

                    // When no entry parses, nothing is sent or deleted and the next pass reads the
                    // same files again.
                    if (!dataList.isEmpty()) {
                        JSONObject requestObject = buildMultiEventPayload(dataList);

                        new StringBuilder("MultiReportEvent: ").append(requestObject);

                        // The JSON text is encoded, then passed to CryptoUtil.encrypt with the two
                        // values AdsInitializer returns for the v3_event_id keys; the header below
                        // labels the body aesgzip.
                        byte[] zipEncrypted = CryptoUtil.encrypt(StringEncoder.encode(requestObject.toString(), "UTF-8"), AdsInitializer.getValue(appContext, "v3_event_id"), AdsInitializer.getValue(appContext, "v3_event_id_value"));

                        TrackSender sender = TrackSender.getInstance();
                        // Every send attempt ends here: the batch is deleted only on success, and
                        // in all cases lastReportTime is reset, so after a failure the next upload
                        // waits for the interval or the threshold again.
                        final TrackSender.TrackCallback callback = new TrackSender.TrackCallback() {
                            @Override
                            public final void onResult(boolean success) {
                                if (success) {
                                    for (TrackCache.CacheEntry entry : entries) {
                                        TrackCache.getInstance().removeCache(entry);
                                    }
                                }

                                EventReporter.this.lastReportTime = System.currentTimeMillis();
                                EventReporter.this.scheduleReport();
                            }
                        };

                        // Only a non-empty body is posted; otherwise control falls through to the
                        // failure call below, which keeps the loop running.
                        if (zipEncrypted != null && zipEncrypted.length != 0) {
                            String eventUrl = sender.getConfig().getEventUrl();
                            if (TextUtils.isEmpty(eventUrl)) {
                                callback.onResult(false);
                                return;
                            }

                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Connection", "keep-Alive");
                            headers.put("Content-Encoding", "aesgzip");

                            // Success or a 204 status deletes the batch; any other status keeps it
                            // for a later pass.
                            HttpUtils.post(eventUrl, HttpRequest.ContentType.Binary.value, headers, zipEncrypted, 15, new HttpUtils.ResponseCallback() {
                                @Override
                                public final void onSuccess(String content) {
                                    callback.onResult(true);
                                }

                                @Override
                                public final void onError(int statusCode) {
                                    // 204 No Content counts as a successful upload
                                    if (statusCode == 204) {
                                        callback.onResult(true);
                                        return;
                                    }
                                    "doTrack data Fail StatusCode: ".concat(String.valueOf(statusCode));
                                    callback.onResult(false);
                                }
                            });
                            return;
                        }
                        callback.onResult(false);
                    } else {
                        EventReporter.this.scheduleReport();
                    }
                }
            }
        };
    }

    // event上报
    private boolean started;
    private Context context;
    private long reportDelayMillis = 3000;
    private int batchSize = 20;
    private final int MSG_REPORT_EVENT = 1;
    private Handler handler;
    private HandlerThread workerThread;
    /**
     * Epoch millis of the last finished upload attempt, successful or not.
     */
    long lastReportTime;

    /**
     * The volatile field lets double-checked locking publish a fully built reporter, whose
     * constructor has already started the worker thread.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    private static volatile EventReporter instance;

    // 开始定时上报event
    public synchronized void start(Context context) {
        // Only the first call takes effect; a second loop message would run two interleaved loops,
        // and a later context never replaces the stored one.
        if (started) {
            LogUtil.d(TAG, "Has Started");
            return;
        }

        LogUtil.d(TAG, "Start");

        started = true;
        // Storing the application context keeps the long-lived singleton from holding an Activity
        // passed in.
        this.context = context.getApplicationContext();
        handler.sendEmptyMessage(MSG_REPORT_EVENT);
    }

    // 安排上报任务
    void scheduleReport() {
        // Each loop path calls this once, so exactly one pass stays queued; an extra call from
        // another path would add a parallel chain of passes.
        handler.sendEmptyMessageDelayed(MSG_REPORT_EVENT, reportDelayMillis);
    }
}
