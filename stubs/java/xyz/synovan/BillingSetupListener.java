// Stand-in for the store billing library's connection listener, named by the code in xyz.synovan.
package xyz.synovan;

public interface BillingSetupListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
