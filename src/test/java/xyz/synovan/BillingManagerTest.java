/*
 * Robolectric tests of BillingManager, which reports each store request to Unity as a message of
 * the form moduleName.event(json). Each message carries a response code and the session id that
 * the request method returned. setUp clears BillingManager's static client, activity and config by
 * reflection, installs a new BillingClientImpl.Store, and starts a UnityPlayerActivity. The
 * received helper drains the main looper and parses the last matching message. The tests cover
 * connecting and losing the service, billing switched off, queries and purchases in a store that
 * takes no payment, and a store that pays.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.BillingConstants.*;

import com.bytedance.applog.AppLog;
import com.obvanix.bubble.blast.server.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        // BillingManager and the store are process-wide; each test starts a new process.
        for (String name : new String[]{"billingClient", "currentActivity", "config"}) {
            Field f = BillingManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // A fresh Store for each test keeps purchases and availability from carrying over to the
        // next test.
        BillingClientImpl.store = new BillingClientImpl.Store();
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static JSONObject config(boolean enabled) throws Exception {
        // The config holds only the enabled flag, under the key given by
        // BillingConfig.ENABLED_FIELD.
        return new JSONObject().put(BillingConfig.ENABLED_FIELD.getValue(), enabled);
    }

    /** The last message of that event that Unity got for the session (any session if null). */
    private static JSONObject received(String event, String sessionId) throws Exception {
        // Results are posted to the main looper, so it is drained first; the JSON sits between the
        // prefix's "(" and the final ")", and a later match replaces an earlier one.
        ShadowLooper.idleMainLooper();
        String prefix = moduleName + "." + event + "(";
        JSONObject found = null;
        for (String m : UnityPlayer.sentMessages) {
            if (m.startsWith(prefix)) {
                JSONObject data = new JSONObject(m.substring(prefix.length(), m.length() - 1));
                if (sessionId == null || sessionId.equals(data.optString(keySessionId))) {
                    found = data;
                }
            }
        }
        assertNotNull(event + " not received", found);
        return found;
    }

    private static int code(String event, String sessionId) throws Exception {
        return received(event, sessionId).getInt(keyResponseCode);
    }

    @Test
    public void initConnectsAndConnectionEventsReachUnityAndAnalytics() throws Exception {
        StandInServer server = StandInServer.start();
        // Starting AnalyticsManager2 with AppLog on lets the test see the setup event also logged
        // as eventPrefix + "event_billing_setup_finished".
        AnalyticsManager2.init2(game, new JSONObject().put("title", server.url("/up")).put("extraNine", "applog-id").put("flagEight", true));
        BillingManager.init(game, config(true));
        // The connection finishes only when the looper runs, so isReady stays false until received
        // drains it.
        assertFalse(BillingManager.isReady());
        JSONObject setup = received(eventBillingSetupFinished, null);
        assertEquals(0, setup.getInt(keyResponseCode));
        assertTrue(BillingManager.isReady() && BillingManager.isSubscriptionSupported());
        boolean tracked = false;
        for (AppLog.Event e : AppLog.events) {
            tracked |= e.name.equals(eventPrefix + "event_billing_setup_finished");
        }
        assertTrue(tracked);

        // The store's service goes: code 2 under the listener's session, then the reconnect fails,
        // and the client that is not ready answers the store's "service disconnected" (-1).
        BillingClientImpl.store.setAvailable(false);
        String sessionId = setup.getString(keySessionId);
        assertEquals(2, code(eventBillingServiceDisconnected, sessionId));
        assertEquals(3, code(eventBillingSetupFinished, sessionId));
        assertFalse(BillingManager.isReady() || BillingManager.isSubscriptionSupported());
        // Each request returns its session id, which is passed straight to code to find that
        // request's answer.
        assertEquals(-1, code(eventQueryPurchasesResult, BillingManager.queryPurchases("inapp")));
        assertEquals(-1, code(eventStartBillingFailed, BillingManager.startBilling("inapp", "coins_100")));
        server.stop();
    }

    @Test
    public void withBillingOffEveryRequestStillGetsItsResult() throws Exception {
        // With billing off nothing reports ready, every request still gets code 3 under its own
        // session id, and consume still echoes its purchase token.
        BillingManager.init(game, config(false));
        assertFalse(BillingManager.isReady() || BillingManager.isSubscriptionSupported());
        assertEquals(3, code(eventQueryPurchasesResult, BillingManager.queryPurchases("inapp")));
        assertEquals(3, code(eventQueryPurchaseHistoryResult, BillingManager.queryPurchaseHistory("inapp")));
        assertEquals(3, code(eventQuerySkuDetailsFailed, BillingManager.querySkuDetails("inapp", new String[]{"coins_100"})));
        assertEquals(3, code(eventStartBillingFailed, BillingManager.startBilling("inapp", "coins_100")));
        JSONObject consume = received(eventConsumeFailed, BillingManager.consume("inapp", "coins_100", "tok-1"));
        assertEquals(3, consume.getInt(keyResponseCode));
        assertEquals("tok-1", consume.getString(keyPurchaseToken));
    }

    @Test
    public void queriesOfTheUnpaidStoreAnswerUnderTheirSessionIds() throws Exception {
        BillingManager.init(game, config(true));
        String owned = BillingManager.queryPurchases("inapp");
        String history = BillingManager.queryPurchaseHistory("subs");
        // The null sku is dropped: the success message lists only coins_100 and no_ads, and the
        // details come in that same order.
        String details = BillingManager.querySkuDetails("inapp", new String[]{"coins_100", null, "no_ads"});
        JSONObject purchases = received(eventQueryPurchasesResult, owned);
        assertEquals(0, purchases.getInt(keyResponseCode));
        assertEquals("inapp", purchases.getString(keySkuType));
        assertEquals(0, purchases.getJSONArray(keyPurchases).length());
        assertEquals(0, received(eventQueryPurchaseHistoryResult, history).getJSONArray(keyPurchases).length());
        JSONObject skuDetails = received(eventQuerySkuDetailsSuccess, details);
        assertEquals("[\"coins_100\",\"no_ads\"]", skuDetails.getJSONArray(keySkus).toString());
        assertEquals("no_ads", skuDetails.getJSONArray(keySkuDetails).getJSONObject(1).getString("productId"));
    }

    @Test
    public void aPurchaseFlowLaunchesAndEndsUnpaid() throws Exception {
        BillingManager.init(game, config(true));
        // Launching succeeds, then the unpaid store updates purchases with code 1 and no purchases
        // key; consuming a token it never sold gives 8.
        assertEquals("coins_100", received(eventStartBillingSuccess, BillingManager.startBilling("inapp", "coins_100")).getString(keySku));
        JSONObject updated = received(eventPurchasesUpdated, null);
        assertEquals(1, updated.getInt(keyResponseCode));
        assertFalse(updated.has(keyPurchases));
        assertEquals(8, code(eventConsumeFailed, BillingManager.consume("inapp", "coins_100", "tok-1")));
    }

    @Test
    public void startBillingFailsWithoutDetailsOrWithoutALiveActivity() throws Exception {
        // The Application is passed instead of an Activity: an empty sku fails with 101, and a
        // real sku, with no activity to launch from, fails with 102.
        BillingManager.init(RuntimeEnvironment.getApplication(), config(true));
        assertEquals(101, code(eventStartBillingFailed, BillingManager.startBilling("inapp", "")));
        assertEquals(102, code(eventStartBillingFailed, BillingManager.startBilling("inapp", "coins_100")));
    }

    @Test
    public void aPaymentTheTestPutsInTheStoreIsBoughtOwnedAndConsumed() throws Exception {
        // The one place that makes the store paid: a test's own store.
        BillingClientImpl.store = new BillingClientImpl.Store() {
            @Override
            Purchase pay(String sku) {
                try {
                    // pay builds a Purchase from JSON with the sku, the token tok-1 and a
                    // signature, so the purchase flow ends paid.
                    return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-1\"}", "sig");
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        BillingManager.init(game, config(true));
        BillingManager.startBilling("inapp", "coins_100");
        JSONObject updated = received(eventPurchasesUpdated, null);
        assertEquals(0, updated.getInt(keyResponseCode));
        assertEquals("tok-1", updated.getJSONArray(keyPurchases).getJSONObject(0).getString("purchaseToken"));
        // After buying, the purchase is owned once; consuming tok-1 removes it from owned
        // purchases, but the history still lists it.
        assertEquals(1, received(eventQueryPurchasesResult, BillingManager.queryPurchases("inapp")).getJSONArray(keyPurchases).length());
        assertEquals("tok-1", received(eventConsumeSuccess, BillingManager.consume("inapp", "coins_100", "tok-1")).getString(keyPurchaseToken));
        assertEquals(0, received(eventQueryPurchasesResult, BillingManager.queryPurchases("inapp")).getJSONArray(keyPurchases).length());
        assertEquals(1, received(eventQueryPurchaseHistoryResult, BillingManager.queryPurchaseHistory("inapp")).getJSONArray(keyPurchases).length());
    }
}
