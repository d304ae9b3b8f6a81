package xyz.synovan;

/**
 * Receives the list of hosts resolved for one domain.
 */
public interface ResultCallback {
    void onHostsResolved(String domain, String[] hosts);
}
