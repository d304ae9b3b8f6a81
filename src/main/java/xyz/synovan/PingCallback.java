/*
 * Receives the start timestamp of a ping run and its result from PingTask.
 */
package xyz.synovan;

public interface PingCallback {
    void onPingFinished(long timestamp, PingResult pingResult);
}
