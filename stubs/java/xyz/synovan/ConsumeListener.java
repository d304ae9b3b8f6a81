// Stand-in for the store billing library's consume listener, named by the code in xyz.synovan.
package xyz.synovan;

public interface ConsumeListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
