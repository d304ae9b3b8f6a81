package xyz.synovan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Probes the IPs of each domain (PingTask) and reports them ordered by latency to the callback
 * given to resolveHosts. An IP that answered a probe is AVAILABLE; one of the same probe that did
 * not answer is UNAVAILABLE; an IP no probe has judged yet counts as usable.
 */
final class HostSelectorImpl implements HostSelector, PingCallback {
    private volatile ResultCallback callback;
    private final Map<String, String[]> probedIps = new ConcurrentHashMap<>();
    private final Map<String, String[]> sortedIps = new ConcurrentHashMap<>();
    private final Map<String, Integer> hostStatus = new ConcurrentHashMap<>();

    @Override
    public void addHostIps(String domain, int port, String[] ips) {
        if (domain == null || ips == null || ips.length == 0) {
            return;
        }
        probedIps.put(domain, ips);
        ThreadPool.getExecutor().execute(new PingTask(System.currentTimeMillis(), domain, ips, port, this));
    }

    @Override
    public void resolveHosts(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isHostUsable(String ip) {
        Integer status = hostStatus.get(ip);
        return status == null || status == HostStatus.AVAILABLE;
    }

    /** The IP's place in its domain's latency order (0 is the fastest), or -1 if not ranked. */
    @Override
    public int getHostIndex(String ip) {
        for (String[] ips : sortedIps.values()) {
            for (int i = 0; i < ips.length; i++) {
                if (ips[i].equals(ip)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onPingFinished(long timestamp, PingResult result) {
        if (result == null) {
            return;
        }
        String[] probed = probedIps.get(result.domain);
        if (probed != null) {
            for (String ip : probed) {
                hostStatus.put(ip, HostStatus.UNAVAILABLE);
            }
        }
        for (String ip : result.ips) {
            hostStatus.put(ip, HostStatus.AVAILABLE);
        }
        sortedIps.put(result.domain, result.ips);
        HttpDnsLogger.debug("hosts of " + result.domain + " by latency, fastest " + result.secondHost
                + " (" + result.secondLatency + " ms)");
        ResultCallback cb = callback;
        if (cb != null) {
            cb.onHostsResolved(result.domain, result.ips);
        }
    }
}
