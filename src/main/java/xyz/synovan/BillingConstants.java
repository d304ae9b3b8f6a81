/*
 * Names the billing events and the keys of their data as string constants whose value is each
 * one's own field name, so no two constants here share a value. There are two groups, event names
 * and key names, plus a module name. They are plain strings in one namespace. Because no two
 * values are equal, a lookup or comparison by value cannot confuse one constant with another.
 */
package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class BillingConstants {

    /**
     * Event names are in alphabetical order. Most operations come as a request event paired with a
     * success and failed event, or with a result event.
     */
    public static final String eventBillingServiceDisconnected = "eventBillingServiceDisconnected";
    public static final String eventBillingSetupFinished = "eventBillingSetupFinished";
    public static final String eventConsumeFailed = "eventConsumeFailed";
    public static final String eventConsumeRequest = "eventConsumeRequest";
    public static final String eventConsumeSuccess = "eventConsumeSuccess";
    /**
     * Unlike the other event constants, this one names a prefix rather than a single event.
     */
    public static final String eventPrefix = "eventPrefix";
    public static final String eventPurchasesUpdated = "eventPurchasesUpdated";
    public static final String eventQueryPurchaseHistoryRequest = "eventQueryPurchaseHistoryRequest";
    public static final String eventQueryPurchaseHistoryResult = "eventQueryPurchaseHistoryResult";
    public static final String eventQueryPurchasesRequest = "eventQueryPurchasesRequest";
    public static final String eventQueryPurchasesResult = "eventQueryPurchasesResult";
    public static final String eventQuerySkuDetailsFailed = "eventQuerySkuDetailsFailed";
    public static final String eventQuerySkuDetailsRequest = "eventQuerySkuDetailsRequest";
    public static final String eventQuerySkuDetailsSuccess = "eventQuerySkuDetailsSuccess";
    public static final String eventStartBillingFailed = "eventStartBillingFailed";
    public static final String eventStartBillingRequest = "eventStartBillingRequest";
    public static final String eventStartBillingSuccess = "eventStartBillingSuccess";
    /**
     * From here on the constants are data keys, not events. Their values still equal their names,
     * so a key never matches an event name.
     */
    public static final String keyPurchaseToken = "keyPurchaseToken";
    public static final String keyPurchases = "keyPurchases";
    public static final String keyResponseCode = "keyResponseCode";
    public static final String keySessionId = "keySessionId";
    public static final String keySku = "keySku";
    public static final String keySkuDetails = "keySkuDetails";
    public static final String keySkuType = "keySkuType";
    public static final String keySkus = "keySkus";
    /**
     * This value stands apart from both the event and key groups.
     */
    public static final String moduleName = "moduleName";

    /**
     * The private constructor keeps the class from being instantiated; it holds constants only.
     */
    private BillingConstants() {
    }
}
