/*
 * Measures latency to each host of a domain in parallel and reports the ordering to a
 * PingCallback. run starts one PingWorker per host on the shared pool, each given the same latch
 * and latency map, then waits at most ten seconds and sorts whatever latencies were recorded. The
 * callback gets a PingResult that sets the first listed host against the fastest one.
 */
package xyz.synovan;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class PingTask implements Runnable {
    private String domain;
    private String[] hosts;
    private int port;
    private long timestamp;
    private PingCallback callback;
    /**
     * Shared with every PingWorker and read by run after the wait, so a concurrent map is used.
     */
    private ConcurrentHashMap<String, Long> latencies = new ConcurrentHashMap<>();

    public PingTask(long timestamp, String domain, String[] hosts, int port, PingCallback callback) {
        this.callback = null;
        this.timestamp = timestamp;
        this.domain = domain;
        this.hosts = hosts;
        this.port = port;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // With no hosts nothing is started and the callback is never called.
        if(this.hosts != null && this.hosts.length != 0) {
            CountDownLatch countDownLatch = new CountDownLatch(this.hosts.length);

            for(int i = 0; i < this.hosts.length; ++i) {
                ThreadPool.getExecutor().execute(new PingWorker(this.hosts[i], this.port, countDownLatch, this.latencies));
            }

            try {
                // await returns after ten seconds even if some workers are still running, and its
                // result is ignored, so the sort sees only what was recorded by then.
                countDownLatch.await(10000L, TimeUnit.MILLISECONDS);
                if(this.callback != null) {
                    String[] sortedHosts = sortByLatency(this.latencies);
                    // If no host has a recorded latency, the callback is not called at all.
                    if(sortedHosts == null || sortedHosts.length == 0) {
                        return;
                    }

                    PingCallback pingCallback = this.callback;
                    long startTimestamp = this.timestamp;
                    PingResult result;
                    if(this.hosts != null && this.hosts.length != 0 && sortedHosts != null && sortedHosts.length != 0) {
                        // firstHost is the first host as given, not the first sorted: hosts [a, b,
                        // c] with a=80 and b=30 recorded and nothing for c give ips [b, a],
                        // firstHost a at 80 and secondHost b at 30.
                        String firstHost = this.hosts[0];
                        String fastestHost = sortedHosts[0];
                        // 2147483647 is Integer.MAX_VALUE and stands for a host with no recorded
                        // latency.
                        long firstLatency = this.latencies.containsKey(firstHost) ? this.latencies.get(firstHost).longValue() : 2147483647L;
                        long fastestLatency = this.latencies.containsKey(fastestHost) ? this.latencies.get(fastestHost).longValue() : 2147483647L;

                        result = new PingResult(this.domain, sortedHosts, firstHost, fastestHost, firstLatency, fastestLatency);
                    } else {
                        result = null;
                    }

                    pingCallback.onPingFinished(startTimestamp, result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders the recorded hosts by ascending latency, swapping only on a strictly larger value so
     * that ties keep key-set order; e.g. {a:50, b:20, c:30} in key order a, b, c sorts to b, c, a.
     */
    private static String[] sortByLatency(ConcurrentHashMap<String, Long> latencies) {
        if(latencies == null) {
            return null;
        } else {
            // Workers may still add hosts after the wait: the array is taken from one pass over
            // the keys, so it is sized by what that pass sees.
            String[] sorted = latencies.keySet().toArray(new String[0]);

            // Bubble sort, lowest latency first
            for(int pass = 0; pass < sorted.length - 1; ++pass) {
                for(int j = 0; j < sorted.length - pass - 1; ++j) {
                    long current = latencies.get(sorted[j]).longValue();
                    long next = latencies.get(sorted[j + 1]).longValue();
                    if(current > next) {
                        String swap = sorted[j];
                        sorted[j] = sorted[j + 1];
                        sorted[j + 1] = swap;
                    }
                }
            }

            return sorted;
        }
    }
}
