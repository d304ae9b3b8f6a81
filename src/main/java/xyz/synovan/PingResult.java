/*
 * Holder filled by PingTask with the domain, the hosts ordered by recorded latency, the first host
 * as listed, the fastest host and the latencies of those two hosts.
 */
package xyz.synovan;

final class PingResult {
    String domain;
    String[] ips;
    String firstHost;
    String secondHost;
    long firstLatency;
    long secondLatency;

    PingResult(String domain, String[] ips, String firstHost, String secondHost, long firstLatency, long secondLatency) {
        this.domain = domain;
        this.ips = ips;
        this.firstHost = firstHost;
        this.secondHost = secondHost;
        this.firstLatency = firstLatency;
        this.secondLatency = secondLatency;
    }
}
