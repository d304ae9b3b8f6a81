/*
 * Notified of purchase updates as a response code and purchase list.
 */
package xyz.synovan;

import java.util.List;

public interface PurchasesUpdateListener {
    void onPurchasesUpdated(int i, List<Purchase> list);
}
