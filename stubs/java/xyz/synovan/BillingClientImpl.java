// Stand-in for the store billing library's client, named by the code in xyz.synovan. It answers
// unpaid: it owns nothing, its purchase history is empty and every purchase flow ends
// USER_CANCELED. Only a test may replace its Store with one that pays. Answers come on the main looper.
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingClientImpl extends BillingClient {
    /** The store's side of the device's account, shared by every client. */
    static class Store {
        /** The account pays for nothing: every purchase flow ends unpaid. Only a test overrides this. */
        Purchase pay(String sku) {
            return null;
        }

        /** Owned purchases and every purchase made, by sku type. */
        final Map<String, List<Purchase>> owned = new HashMap<>();
        final Map<String, List<Purchase>> history = new HashMap<>();
        final List<BillingClientImpl> connected = new ArrayList<>();
        boolean available = true;

        /** The store's billing service comes or goes; connected clients lose their connection. */
        void setAvailable(boolean available) {
            this.available = available;
            if (!available) {
                for (BillingClientImpl client : new ArrayList<>(connected)) {
                    connected.remove(client);
                    client.ready = false;
                    client.setupListener.onBillingServiceDisconnected();
                }
            }
        }

        List<Purchase> list(Map<String, List<Purchase>> map, String skuType) {
            List<Purchase> list = map.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                map.put(skuType, list);
            }
            return list;
        }
    }

    static Store store = new Store();

    private final PurchasesUpdateListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingSetupListener setupListener;
    private boolean ready;

    /**
     * context, retryCount and flags are ignored; the store billing library uses the context to
     * bind to the store's billing service.
     */
    public BillingClientImpl(Context context, int retryCount, int flags, PurchasesUpdateListener listener) {
        this.purchasesListener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(final BillingSetupListener listener) {
        setupListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = store.available;
                if (ready) {
                    store.connected.add(BillingClientImpl.this);
                }
                listener.onBillingSetupFinished(ready ? OK : BILLING_UNAVAILABLE);
            }
        });
    }

    @Override
    public int isFeatureSupported(String feature) {
        if (!ready) {
            return SERVICE_DISCONNECTED;
        }
        // Only "subscriptions" is reported as supported; the store billing library answers each
        // feature from the installed store, so other features can be OK there.
        return "subscriptions".equals(feature) ? OK : FEATURE_NOT_SUPPORTED;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(OK, new ArrayList<>(store.list(store.owned, skuType)));
    }

    @Override
    public void queryPurchaseHistoryAsync(final String skuType, final PurchasesListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onPurchasesResponse(SERVICE_DISCONNECTED, null);
                } else {
                    listener.onPurchasesResponse(OK, new ArrayList<>(store.list(store.history, skuType)));
                }
            }
        });
    }

    /** Every non-empty sku asked for is listed with its id and type; an empty one is unknown. */
    @Override
    public void querySkuDetailsAsync(final SkuDetailsRequest params, final SkuDetailsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onSkuDetailsResponse(SERVICE_DISCONNECTED, null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                try {
                    for (String sku : params.skusList) {
                        if (!TextUtils.isEmpty(sku)) {
                            // Each sku gets a record with only productId and type, and skus the
                            // store does not know are listed too; the store billing library lists
                            // only known skus, with price and title.
                            details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
                        }
                    }
                } catch (Exception e) {
                    listener.onSkuDetailsResponse(DEVELOPER_ERROR, null);
                    return;
                }
                listener.onSkuDetailsResponse(OK, details);
            }
        });
    }

    /** Nothing is drawn; the flow ends on the main looper, unpaid unless the store pays for the sku. */
    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return SERVICE_DISCONNECTED;
        }
        if (params.skuDetails == null) {
            return DEVELOPER_ERROR;
        }
        // Only skuDetails is read; the params' sku, skuType and oldSku are ignored, so the
        // subscription replacement that the store billing library makes from oldSku does not take
        // place here.
        final String sku = params.skuDetails.jsonObject.optString("productId");
        final String skuType = params.skuDetails.jsonObject.optString("type");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = store.pay(sku);
                if (purchase == null) {
                    purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
                    return;
                }
                store.list(store.owned, skuType).add(purchase);
                store.list(store.history, skuType).add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesListener.onPurchasesUpdated(OK, purchases);
            }
        });
        return OK;
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onConsumeResponse(SERVICE_DISCONNECTED, purchaseToken);
                    return;
                }
                for (List<Purchase> owned : store.owned.values()) {
                    for (Purchase purchase : owned) {
                        if (purchase.jsonObject.optString("purchaseToken").equals(purchaseToken)) {
                            owned.remove(purchase);
                            listener.onConsumeResponse(OK, purchaseToken);
                            return;
                        }
                    }
                }
                listener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }
}
