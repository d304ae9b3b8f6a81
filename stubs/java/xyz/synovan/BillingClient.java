// Stand-in for the store billing library's client API, named by the code in xyz.synovan. Its one
// implementation, BillingClientImpl, answers unpaid.
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {
    // The store library's response codes that the stand-in gives.
    static final int SERVICE_DISCONNECTED = -1;
    static final int FEATURE_NOT_SUPPORTED = -2;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int DEVELOPER_ERROR = 5;
    static final int ITEM_NOT_OWNED = 8;

    public static class Builder {
        Context context;
        PurchasesUpdateListener listener;
        int retryCount;
        int flags;

        Builder(Context context, byte b) {
            this.context = context;
        }
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingSetupListener listener);

    public abstract int isFeatureSupported(String feature);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchasesListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsRequest params, SkuDetailsListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(String purchaseToken, ConsumeListener listener);
}
