// Stand-in for the ACCS push SDK's connection reset after an IPC failure (named by the code in
// xyz.synovan): there is no connection to drop; it counts the resets.
package xyz.synovan;

public final class ConnectionResetter {
    public static volatile int resets;

    private ConnectionResetter() {
    }

    public static synchronized void reset() {
        resets++;
    }
}
