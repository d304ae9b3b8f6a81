/*
 * Receives an integer response code with a list of product details.
 */
package xyz.synovan;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(int i, List<SkuDetails> list);
}
