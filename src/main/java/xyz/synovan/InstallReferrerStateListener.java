/*
 * Told when referrer setup finishes, with an integer result code, or when the service disconnects.
 */
package xyz.synovan;

public interface InstallReferrerStateListener {
    void onInstallReferrerServiceDisconnected();

    void onInstallReferrerSetupFinished(int i);
}
