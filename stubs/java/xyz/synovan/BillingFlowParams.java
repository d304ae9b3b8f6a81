// Stand-in for the store billing library's purchase-flow parameters and their builder, named by
// the code in xyz.synovan.
package xyz.synovan;

public class BillingFlowParams {
    String sku;
    String skuType;
    SkuDetails skuDetails;
    String oldSku;
    String accountId;
    boolean vrPurchaseFlow;
    int prorationMode;

    public BillingFlowParams() {
    }

    public static class Builder {
        String sku;
        String skuType;
        SkuDetails skuDetails;
        String oldSku;
        String accountId;
        boolean vrPurchaseFlow;
        int prorationMode;

        Builder(byte b) {
        }
    }
}
