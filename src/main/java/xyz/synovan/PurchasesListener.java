/*
 * Receives an integer response code with a list of purchases.
 */
package xyz.synovan;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(int i, List<Purchase> list);
}
