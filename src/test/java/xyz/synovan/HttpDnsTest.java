/*
 * Covers the HttpDNS parts that pick and rank server addresses. HostSelectors hands out one shared
 * HostSelector, which connects to candidate IPs on a given port and reports the reachable ones,
 * ordered, through a ResultCallback. PingTask runs one such round and passes a PingResult to a
 * PingCallback. Other tests parse the schedule answer into ScheduleResponse and
 * HttpDnsConfig.serverIps, read the code from an error response body, and map exceptions to
 * numeric error codes. They also check that HttpDnsLogger tags each message with the caller's
 * file, line and method. The static logger flag and server list are restored in finally blocks.
 */
package xyz.synovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 2: HttpDNS host selection by probing, the schedule answer, response and error codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void selectorProbesTheIpsAndReportsThemByLatency() throws Exception {
        // a listening socket on 127.0.0.1 only: 127.0.0.2 on the same port refuses
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // The callback may run on another thread, so the result is handed over through an
            // AtomicReference, and the latch tells the test thread once the result is set.
            final AtomicReference<String[]> hosts = new AtomicReference<String[]>();
            final CountDownLatch done = new CountDownLatch(1);
            HostSelector selector = HostSelectors.getHostSelector(new ResultCallback() {
                @Override
                public void onHostsResolved(String domain, String[] ips) {
                    assertEquals("probe.test", domain);
                    hosts.set(ips);
                    done.countDown();
                }
            });
            // The selector is a single shared instance, so a later call gets the one created
            // above, even when that call passes a null callback.
            assertSame(selector, HostSelectors.getHostSelector(null));

            selector.addHostIps("probe.test", server.getLocalPort(), new String[] {"127.0.0.2", "127.0.0.1"});
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertArrayEquals(new String[] {"127.0.0.1"}, hosts.get());
            assertTrue(selector.isHostUsable("127.0.0.1"));
            assertFalse(selector.isHostUsable("127.0.0.2"));
            assertTrue(selector.isHostUsable("10.9.9.9"));      // never probed
            // getHostIndex gives a host's position in the ranked result, and -1 for a host left
            // out of it.
            assertEquals(0, selector.getHostIndex("127.0.0.1"));
            assertEquals(-1, selector.getHostIndex("127.0.0.2"));
        }
    }

    @Test
    public void pingResultsArrivingAfterTheWaitStillReachTheCallback() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            final AtomicReference<PingResult> result = new AtomicReference<PingResult>();
            // The task is run synchronously on the test thread; timestamp 7 is passed through
            // unchanged to the callback.
            PingTask task = new PingTask(7L, "late.test", new String[] {"127.0.0.1"}, server.getLocalPort(),
                    new PingCallback() {
                        @Override
                        public void onPingFinished(long timestamp, PingResult pingResult) {
                            assertEquals(7L, timestamp);
                            result.set(pingResult);
                        }
                    });
            // a worker that answers just as the results are being sorted
            Field latencies = PingTask.class.getDeclaredField("latencies");
            latencies.setAccessible(true);
            // The private latencies map is replaced with one whose size() inserts an extra entry
            // each time it is called. This imitates a worker writing a result while the task
            // sorts, and the callback must still receive a result.
            latencies.set(task, new ConcurrentHashMap<String, Long>() {
                @Override
                public int size() {
                    int n = super.size();
                    put("127.0.0.9", 99999L);
                    return n;
                }
            });
            task.run();
            assertEquals("127.0.0.1", result.get().ips[0]);
            assertEquals("127.0.0.1", result.get().firstHost);
            assertEquals("127.0.0.1", result.get().secondHost);
        }
    }

    @Test
    public void loggerNamesTheCallingLine() throws Exception {
        // The private static debugEnabled flag is switched on through reflection for this test and
        // reset in finally, so other tests keep the default.
        Field debug = HttpDnsLogger.class.getDeclaredField("debugEnabled");
        debug.setAccessible(true);
        debug.setBoolean(null, true);
        try {
            HttpDnsLogger.info("hello");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HttpDnsSDK");
            String msg = logs.get(logs.size() - 1).msg;
            // The message must contain the caller's source file followed by a line number, and
            // must end with the calling method's name in brackets and then the text.
            assertTrue(msg, msg.contains("HttpDnsTest.java:"));
            assertTrue(msg, msg.endsWith(" - [loggerNamesTheCallingLine] - hello"));
        } finally {
            debug.setBoolean(null, false);
        }
    }

    @Test
    public void scheduleAnswerSetsTheServerIpsAndCodesAreRead() throws Exception {
        // serverIps is static, so its earlier value is saved here and put back in finally for the
        // tests that follow.
        String[] before = HttpDnsConfig.serverIps;
        try {
            ScheduleResponse schedule = new ScheduleResponse("{\"service_status\":\"enable\",\"service_ip\":[\"127.0.0.1\"]}");
            assertTrue(schedule.serviceEnabled);
            assertTrue(HttpDnsConfig.updateServerIps(schedule.serviceIps));
            assertArrayEquals(new String[] {"127.0.0.1"}, HttpDnsConfig.serverIps);
            // An empty array is refused: updateServerIps returns false and the previous list stays
            // in place.
            assertFalse(HttpDnsConfig.updateServerIps(new String[0]));
            assertArrayEquals(new String[] {"127.0.0.1"}, HttpDnsConfig.serverIps);

            assertFalse(new ScheduleResponse("{\"service_status\":\"disable\"}").serviceEnabled);
            // A body that is not JSON leaves the service marked enabled and the IP list null, so a
            // malformed answer does not switch the service off.
            ScheduleResponse broken = new ScheduleResponse("not json");
            assertTrue(broken.serviceEnabled);
            assertNull(broken.serviceIps);
        } finally {
            HttpDnsConfig.serverIps = before;
        }

        // For a 403 response the code field is read from the JSON body.
        assertEquals("InvalidAccount", new ResponseCode(403, "{\"code\":\"InvalidAccount\"}").code);
        try {
            // A body with no code field makes the constructor throw JSONException, which the
            // caller has to handle.
            new ResponseCode(500, "{}");
            fail();
        } catch (JSONException expected) {
        }
        // getErrorCode returns an HttpDnsException's own code, 10001 for a socket timeout, and
        // 10000 for another exception type such as IllegalStateException.
        assertEquals(10002, ErrorCodes.getErrorCode(new HttpDnsException(10002, "bad")));
        assertEquals(10001, ErrorCodes.getErrorCode(new SocketTimeoutException()));
        assertEquals(10000, ErrorCodes.getErrorCode(new IllegalStateException()));
    }
}
