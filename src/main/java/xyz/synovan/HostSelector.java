/*
 * Contract for a host selector: IP lists are added per domain and port, resolveHosts reports
 * through a ResultCallback, and callers can ask whether an IP is usable and what its index is.
 * HostStatus holds the two codes 1 and 2.
 */
package xyz.synovan;

public interface HostSelector {
    void addHostIps(String domain, int port, String[] ips);

    void resolveHosts(ResultCallback callback);

    boolean isHostUsable(String ip);

    int getHostIndex(String ip);

    public static final class HostStatus {
        public static final int AVAILABLE = 1;
        public static final int UNAVAILABLE = 2;
        private static final int[] VALUES = new int[]{AVAILABLE, UNAVAILABLE};
        protected HostStatus() {
        }
    }
}
