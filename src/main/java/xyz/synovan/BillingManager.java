/*
 * Connects a host application to a billing client through static calls and reports each outcome as
 * a named JSON event. init stores the application context and parsed config, keeps track of the
 * foreground activity through lifecycle callbacks, and, when billing is enabled, builds the client
 * and connects it with the shared setup listener. Each request method tracks a request event, then
 * posts its work with AsyncUtils.post. That work, or the client callback it registers, builds a
 * result with newResult plus request-specific keys and hands it to sendEvent. The static context,
 * activity, config and client fields are written by init and read by the posted tasks.
 */
package xyz.synovan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static bridge to the billing client. init must run first. Each request method returns a fresh
 * session id at once and later sends a result event carrying that id, also when billing is off.
 */
public class BillingManager {
    /**
     * Holds the application context rather than the Activity passed to init, so this long-lived
     * static field does not keep an activity alive.
     */
    private static Context appContext;
    /**
     * Weak, so a destroyed activity can still be collected; it is replaced whenever any activity
     * starts or resumes and is read only by startBilling, which reports code 102 when it is null,
     * cleared or finishing.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Null until init runs; isReady treats null as not ready instead of dereferencing it.
     */
    private static BillingConfig config;
    /**
     * Stays null when init has not run or the config has billing disabled, and sentWithoutClient
     * tests exactly this before any request touches the client.
     */
    private static BillingClient billingClient;
    private static final Logger logger = LoggerFactory.getLogger(BillingConstants.moduleName);
    /**
     * One listener is shared by every connection attempt, so its session id is created once when
     * the class loads, and all setup and disconnect events carry that id rather than a per-request
     * one.
     */
    private static final BillingSetupListener setupListener = new BillingSetupListener() {
        final String sessionId = UUID.randomUUID().toString();

        @Override
        public final void onBillingServiceDisconnected() {
            logger.debug("onBillingServiceDisconnected");
            // Code 2 is sent for a disconnect; then the client reconnects at once with this same
            // listener, so the next setup result also reports under the same session id.
            sendEvent(BillingConstants.eventBillingServiceDisconnected, newResult(this.sessionId, 2));
            BillingManager.billingClient.startConnection(this);
        }

        @Override
        public final void onBillingSetupFinished(int responseCode) {
            logger.debug("onBillingSetupFinished responseCode:" + responseCode);
            // The client's setup response code is passed through unchanged; requests do not wait
            // for this event.
            sendEvent(BillingConstants.eventBillingSetupFinished, newResult(this.sessionId, responseCode));
        }
    };

    public static void init(Context context, JSONObject config) {
        Context appContext = context.getApplicationContext();
        BillingManager.appContext = appContext;
        // Unity calls init from its running activity, which the callbacks below would only see
        // once it starts or resumes again.
        if (context instanceof Activity) {
            BillingManager.currentActivity = new WeakReference<>((Activity) context);
        }
        // The enabled flag of this parsed config decides below whether a client is ever created.
        BillingConfig billingConfig = StructSerializer.fromJson(config, BillingConfig.class);
        BillingManager.config = billingConfig;
        logger.debug("init:" + StructSerializer.toJsonString(billingConfig));
        ((Application)appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                BillingManager.currentActivity = new WeakReference<>(activity);
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                BillingManager.currentActivity = new WeakReference<>(activity);
            }

            @Override
            public final void onActivityPaused(Activity activity) {
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }
        });
        // When billing is disabled, no client is built, so every request is answered at once with
        // code 3 by sentWithoutClient and isReady returns false.
        if (billingConfig.enabled) {
            BillingClient.Builder b = new BillingClient.Builder(appContext, (byte) 0);
            // This listener receives purchase updates from any billing flow, including those
            // started by startBilling, but the event it sends carries only the response code and
            // purchases, with no session id.
            b.listener = new PurchasesUpdateListener() {
                @Override
                public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                    JSONObject data = putPurchases(new JSONObject(), responseCode, purchases);
                    logger.debug("onPurchasesUpdated result:" + data);
                    sendEvent(BillingConstants.eventPurchasesUpdated, data);
                }
            };
            if (b.context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }

            if (b.listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }

            // The implementation is constructed directly from the builder's fields, so the retry
            // count and flags are whatever values the builder was created with.
            BillingManager.billingClient = new BillingClientImpl(b.context, b.retryCount, b.flags, b.listener);
            // The connection is only started here; its outcome arrives later as the setup-finished
            // event from setupListener.
            if (!BillingManager.billingClient.isReady()) {
                BillingManager.billingClient.startConnection(setupListener);
            }
        }

    }

    /**
     * Returns false without touching the client when init has not run or billing is disabled;
     * otherwise it reads the client's own readiness through AsyncUtils.call.
     */
    public static boolean isReady() {
        logger.debug("isReady");
        return config != null && config.enabled ? AsyncUtils.call(new Callable<Boolean>() {
            @Override
            public final Boolean call() throws Exception {
                return BillingManager.billingClient.isReady();
            }
        }, false) : false;
    }

    /**
     * Support is reported only when the client answers response code 0 for the "subscriptions"
     * feature; any other code yields false.
     */
    public static boolean isSubscriptionSupported() {
        logger.debug("isSubscriptionSupported");
        return AsyncUtils.call(new Callable<Boolean>() {
            @Override
            public final Boolean call() throws Exception {
                return BillingManager.billingClient.isFeatureSupported("subscriptions") == 0;
            }
        }, false);
    }

    public static String queryPurchases(final String skuType) {
        // A fresh id for each call links the request analytics event tracked below to the result
        // event sent later.
        final String sessionId = UUID.randomUUID().toString();
        logger.debug("queryPurchases sessionId:" + sessionId + " skuType:" + skuType);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(BillingConstants.keySessionId, sessionId);
        eventData.put(BillingConstants.keySkuType, skuType);
        AnalyticsManager2.trackEvent2(BillingConstants.eventQueryPurchasesRequest, eventData);
        AsyncUtils.post(new Runnable() {
            @Override
            public final void run() {
                if (sentWithoutClient(BillingConstants.eventQueryPurchasesResult, sessionId, skuType)) {
                    return;
                }
                // queryPurchases answers synchronously; a null result is reported as code 4, and
                // then putPurchasesResult adds nothing. For example, a null result yields an event
                // holding only sessionId, responseCode 4 and skuType.
                Purchase.PurchasesResult result = BillingManager.billingClient.queryPurchases(skuType);
                JSONObject data = newResult(sessionId, result != null ? result.responseCode : 4);
                JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                // For a non-null result this writes responseCode again with the same
                // result.responseCode and adds the purchases array when the result's list is not
                // null.
                putPurchasesResult(data, result);
                sendEvent(BillingConstants.eventQueryPurchasesResult, data);
            }
        });
        return sessionId;
    }

    public static String queryPurchaseHistory(final String skuType) {
        final String sessionId = UUID.randomUUID().toString();
        logger.debug("queryPurchaseHistory sessionId:" + sessionId + " skuType:" + skuType);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(BillingConstants.keySessionId, sessionId);
        eventData.put(BillingConstants.keySkuType, skuType);
        AnalyticsManager2.trackEvent2(BillingConstants.eventQueryPurchaseHistoryRequest, eventData);
        AsyncUtils.post(new Runnable() {
            @Override
            public final void run() {
                if (sentWithoutClient(BillingConstants.eventQueryPurchaseHistoryResult, sessionId, skuType)) {
                    return;
                }
                // The result is built inside the client's callback, which captures sessionId and
                // skuType, so the event is sent whenever the client answers, not when run returns.
                BillingManager.billingClient.queryPurchaseHistoryAsync(skuType, new PurchasesListener() {
                    @Override
                    public final void onPurchasesResponse(int responseCode, List<Purchase> purchases) {
                        JSONObject data = newResult(sessionId, responseCode);
                        JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                        // putPurchases writes the same responseCode again and leaves out the
                        // purchases key entirely when the client passes a null list.
                        putPurchases(data, responseCode, purchases);
                        sendEvent(BillingConstants.eventQueryPurchaseHistoryResult, data);
                    }
                });
            }
        });
        return sessionId;
    }

    public static String querySkuDetails(final String skuType, final String[] skus) {
        final String sessionId = UUID.randomUUID().toString();
        logger.debug("querySkuDetails sessionId:" + sessionId + " skuType:" + skuType + " skus:" + Arrays.toString(skus));
        // The analytics map gets the skus as one string, e.g. {"a","b"} becomes "[a, b]", while
        // result events carry them as a JSON array built by toJsonArray.
        String skusStr = Arrays.toString(skus);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(BillingConstants.keySessionId, sessionId);
        eventData.put(BillingConstants.keySkuType, skuType);
        eventData.put(BillingConstants.keySkus, skusStr);
        AnalyticsManager2.trackEvent2(BillingConstants.eventQuerySkuDetailsRequest, eventData);
        AsyncUtils.post(new Runnable() {
            @Override
            public final void run() {
                // Without a client the failed event is sent, including the skus as a JSON array,
                // so the caller still gets a result for this session id.
                if (sentWithoutClient(BillingConstants.eventQuerySkuDetailsFailed, sessionId, skuType, BillingConstants.keySkus, toJsonArray(skus))) {
                    return;
                }
                BillingClient client = BillingManager.billingClient;
                SkuDetailsRequest.Builder builder = SkuDetailsRequest.newBuilder();
                builder.type = skuType;
                client.querySkuDetailsAsync(builder.setSkusList(Arrays.asList(skus)).build(), new SkuDetailsListener() {
                    @Override
                    public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // A nonzero code gives a failed event without details; code 0 gives a
                        // success event whose skuDetails array holds each detail's JSON parsed
                        // from its json field, with null entries dropped.
                        if (responseCode != 0) {
                            JSONObject data = newResult(sessionId, responseCode);
                            JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                            JsonUtils2.putValue(data, BillingConstants.keySkus, toJsonArray(skus));
                            sendEvent(BillingConstants.eventQuerySkuDetailsFailed, data);
                        } else {
                            JSONObject data = newResult(sessionId, responseCode);
                            JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                            JsonUtils2.putValue(data, BillingConstants.keySkus, toJsonArray(skus));
                            JsonUtils2.putValue(data, BillingConstants.keySkuDetails, skuDetailsToJsonArray(skuDetailsList));
                            sendEvent(BillingConstants.eventQuerySkuDetailsSuccess, data);
                        }

                    }
                });
            }
        });
        return sessionId;
    }

    public static String startBilling(final String skuType, final String sku) {
        final String sessionId = UUID.randomUUID().toString();
        logger.debug("startBilling sessionId:" + sessionId + " skuType:" + skuType + " sku:" + sku);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(BillingConstants.keySessionId, sessionId);
        eventData.put(BillingConstants.keySkuType, skuType);
        eventData.put(BillingConstants.keySku, sku);
        AnalyticsManager2.trackEvent2(BillingConstants.eventStartBillingRequest, eventData);
        AsyncUtils.post(new Runnable() {
            @Override
            public final void run() {
                if (sentWithoutClient(BillingConstants.eventStartBillingFailed, sessionId, skuType, BillingConstants.keySku, sku)) {
                    return;
                }
                BillingClient client = BillingManager.billingClient;
                SkuDetailsRequest.Builder builder = SkuDetailsRequest.newBuilder();
                builder.type = skuType;
                // The details for the single sku are fetched first because the flow below is
                // launched with a SkuDetails object, not with the sku string.
                client.querySkuDetailsAsync(builder.setSkusList(Arrays.asList(new String[]{sku})).build(), new SkuDetailsListener() {
                    @Override
                    public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        SkuDetails skuDetails;
                        if (responseCode != 0) {
                            JSONObject data = newResult(sessionId, responseCode);
                            JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                            JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                            sendEvent(BillingConstants.eventStartBillingFailed, data);
                        } else {
                            // Code 0 with an empty list means the sku was not found; this case is
                            // reported as failed with code 101.
                            skuDetails = skuDetailsList.size() > 0 ? skuDetailsList.get(0) : null;
                            int resultCode;
                            JSONObject data;
                            if (skuDetails == null) {
                                data = newResult(sessionId, 101);
                                JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                                JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                                sendEvent(BillingConstants.eventStartBillingFailed, data);
                            } else {
                                // The activity is missing when init got a non-Activity context and
                                // no activity has started since, or when the weak reference was
                                // cleared; a finishing activity is also refused, and both cases
                                // are reported as failed with code 102.
                                Activity activity = BillingManager.currentActivity != null ? BillingManager.currentActivity.get() : null;
                                if (activity != null && !activity.isFinishing()) {
                                    BillingClient launchClient = BillingManager.billingClient;
                                    BillingFlowParams.Builder flowBuilder = new BillingFlowParams.Builder((byte) 0);
                                    if (flowBuilder.sku != null || flowBuilder.skuType != null) {
                                        throw new RuntimeException("Sku or type already set");
                                    }
                                    // Only skuDetails is set here; the params below are filled
                                    // field by field with the builder's remaining values left as
                                    // they are.
                                    flowBuilder.skuDetails = skuDetails;
                                    BillingFlowParams billingFlowParams = new BillingFlowParams();
                                    billingFlowParams.sku = flowBuilder.sku;
                                    billingFlowParams.skuType = flowBuilder.skuType;
                                    billingFlowParams.skuDetails = flowBuilder.skuDetails;
                                    billingFlowParams.oldSku = flowBuilder.oldSku;
                                    billingFlowParams.accountId = flowBuilder.accountId;
                                    billingFlowParams.vrPurchaseFlow = flowBuilder.vrPurchaseFlow;
                                    billingFlowParams.prorationMode = flowBuilder.prorationMode;
                                    // Code 0 only means the flow was launched, which is reported
                                    // as success; the purchase itself is reported later by the
                                    // purchases-update listener from init, without this session
                                    // id.
                                    resultCode = launchClient.launchBillingFlow(activity, billingFlowParams);
                                    if (resultCode == 0) {
                                        data = newResult(sessionId, 0);
                                        JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                                        JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                                        sendEvent(BillingConstants.eventStartBillingSuccess, data);
                                    } else {
                                        data = newResult(sessionId, resultCode);
                                        JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                                        JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                                        sendEvent(BillingConstants.eventStartBillingFailed, data);
                                    }
                                } else {
                                    data = newResult(sessionId, 102);
                                    JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                                    JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                                    sendEvent(BillingConstants.eventStartBillingFailed, data);
                                }
                            }
                        }

                    }
                });
            }
        });
        return sessionId;
    }

    public static String consume(final String skuType, final String sku, final String purchaseToken) {
        final String sessionId = UUID.randomUUID().toString();
        logger.debug("consume sessionId:" + sessionId + " skuType:" + skuType + " sku:" + sku + " purchaseToken:" + purchaseToken);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(BillingConstants.keySessionId, sessionId);
        eventData.put(BillingConstants.keySkuType, skuType);
        eventData.put(BillingConstants.keySku, sku);
        eventData.put(BillingConstants.keyPurchaseToken, purchaseToken);
        AnalyticsManager2.trackEvent2(BillingConstants.eventConsumeRequest, eventData);
        AsyncUtils.post(new Runnable() {
            @Override
            public final void run() {
                if (sentWithoutClient(BillingConstants.eventConsumeFailed, sessionId, skuType, BillingConstants.keySku, sku, BillingConstants.keyPurchaseToken, purchaseToken)) {
                    return;
                }
                // The callback's purchaseToken parameter shadows the captured one, so result
                // events carry the token the client reports back.
                BillingManager.billingClient.consumeAsync(purchaseToken, new ConsumeListener() {
                    @Override
                    public final void onConsumeResponse(int responseCode, String purchaseToken) {
                        // Failed and success events carry the same keys and differ only in the
                        // event name and response code.
                        if (responseCode != 0) {
                            JSONObject data = newResult(sessionId, responseCode);
                            JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                            JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                            JsonUtils2.putValue(data, BillingConstants.keyPurchaseToken, purchaseToken);
                            sendEvent(BillingConstants.eventConsumeFailed, data);
                        } else {
                            JSONObject data = newResult(sessionId, responseCode);
                            JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
                            JsonUtils2.putValue(data, BillingConstants.keySku, sku);
                            JsonUtils2.putValue(data, BillingConstants.keyPurchaseToken, purchaseToken);
                            sendEvent(BillingConstants.eventConsumeSuccess, data);
                        }

                    }
                });
            }
        });
        return sessionId;
    }

    private static JSONObject putPurchases(JSONObject data, int resultCode, List<Purchase> purchases) {
        // The response code is written even when purchases is null, so a caller that built its
        // data with newResult gets the code overwritten, here with the same value.
        JsonUtils2.putValue(data, BillingConstants.keyResponseCode, Integer.valueOf(resultCode));
        // A null list leaves out the purchases key, while an empty list produces an empty array,
        // so a receiver can tell the two apart.
        if (purchases == null) {
            return data;
        } else {
            String key = BillingConstants.keyPurchases;
            JSONArray purchasesJsonArr = null;
            if (purchases != null) {
                purchasesJsonArr = new JSONArray();
                for (Purchase purchase : purchases) {
                    // Null entries are skipped, and each purchase's raw json text is parsed into
                    // an object; for example, [p1, null] yields an array with one object.
                    if (purchase != null) {
                        JsonUtils2.append(purchasesJsonArr, JsonUtils2.parse(purchase.json));
                    }
                }
            }

            JsonUtils2.putValue(data, key, purchasesJsonArr);
            return data;
        }
    }

    // Tracks the event under a snake_case name and forwards it with its original name
    private static void sendEvent(String eventName, JSONObject data) {
        // Example: "skuDetailsFailed" becomes the prefix plus "sku_details_failed"; a leading
        // capital gets no underscore, so "ABc" becomes "a_bc".
        StringBuilder builder = new StringBuilder();
        builder.append(BillingConstants.eventPrefix);
        for (int index = 0; index < eventName.length(); index++) {
            char ch = eventName.charAt(index);
            boolean upperCase = Character.isUpperCase(ch);
            if (upperCase && index > 0) {
                builder.append("_");
            }
            if (upperCase) {
                builder.append(Character.toLowerCase(ch));
            } else {
                builder.append(ch);
            }
        }
        // JsonUtils3.toMap turns nested arrays and objects into their JSON text, so purchase lists
        // reach analytics as strings.
        AnalyticsManager2.trackEvent2(builder.toString(), JsonUtils3.toMap(data));
        // The original camelCase name and the full JSON go out separately through AnalyticsLogTask
        // on the posted thread.
        AsyncUtils.post(new AnalyticsLogTask(eventName, data));
    }

    /**
     * With billing off (or init not run) there is no client: the session gets its result event at
     * once, with code 3 (billing unavailable), the sku type and the given key/value pairs.
     */
    private static boolean sentWithoutClient(String eventName, String sessionId, String skuType, Object... more) {
        if (billingClient != null) {
            return false;
        }
        JSONObject data = newResult(sessionId, 3);
        JsonUtils2.putValue(data, BillingConstants.keySkuType, skuType);
        // Extra arguments are read as key/value pairs; with an odd count, the last unpaired key is
        // ignored, e.g. three extras add only the first pair.
        for (int i = 0; i + 1 < more.length; i += 2) {
            JsonUtils2.putValue(data, (String) more[i], more[i + 1]);
        }
        sendEvent(eventName, data);
        return true;
    }

    /**
     * Every result event starts from these two keys, so receivers can match a result to the id the
     * request method returned.
     */
    private static JSONObject newResult(String sessionId, int responseCode) {
        JSONObject data = new JSONObject();
        JsonUtils2.putValue(data, BillingConstants.keySessionId, sessionId);
        JsonUtils2.putValue(data, BillingConstants.keyResponseCode, Integer.valueOf(responseCode));
        return data;
    }

    private static JSONObject putPurchasesResult(JSONObject data, Purchase.PurchasesResult result) {
        // A null result leaves data unchanged, so it keeps whatever code the caller already wrote.
        if (result == null) {
            return data;
        }
        return putPurchases(data, result.responseCode, result.purchasesList);
    }

    /**
     * Null input gives null, so putValue receives null for the key; null entries are dropped, so
     * {"a", null} gives ["a"].
     */
    private static JSONArray toJsonArray(String[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String value : values) {
            if (value != null) {
                JsonUtils2.append(array, value);
            }
        }
        return array;
    }

    /**
     * Mirrors toJsonArray, but each entry is the details' raw json text parsed into a JSON object.
     */
    private static JSONArray skuDetailsToJsonArray(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails != null) {
                JsonUtils2.append(array, JsonUtils2.parse(skuDetails.json));
            }
        }
        return array;
    }
}
