/*
 * Measures the TCP connect latency to one host. The latch and the concurrent map are handed in by
 * the caller, so it can await the latch and then read the map. A host that failed or timed out
 * simply has no entry.
 */
package xyz.synovan;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Times one TCP connect to host:port. Only a connect that succeeds records a latency (in ms); the
 * latch is counted down in every case.
 */
final class PingWorker implements Runnable {
    /**
     * A worker can block in connect for up to this long before it fails and counts down.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private final String host;
    private final int port;
    private final CountDownLatch latch;
    private final ConcurrentHashMap<String, Long> latencies;

    PingWorker(String host, int port, CountDownLatch latch, ConcurrentHashMap<String, Long> latencies) {
        this.host = host;
        this.port = port;
        this.latch = latch;
        this.latencies = latencies;
    }

    @Override
    public final void run() {
        Socket socket = new Socket();
        try {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            // The map is keyed by host alone, so a second worker for the same host on another port
            // replaces this entry.
            latencies.put(host, System.currentTimeMillis() - start);
        } catch (Exception e) {
            HttpDnsLogger.debug("ping " + host + ":" + port + " failed: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(socket);
            latch.countDown();
        }
    }
}
