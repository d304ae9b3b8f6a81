/*
 * Keeps one lazily created HostSelectorImpl; only the first caller's callback goes to
 * resolveHosts, and later callbacks are ignored.
 */
package xyz.synovan;

public final class HostSelectors {
    private static HostSelector instance = null;

    public static synchronized HostSelector getHostSelector(ResultCallback callback) {
        if(instance == null) {
            instance = new HostSelectorImpl();
            instance.resolveHosts(callback);
        }
        return instance;
    }
}
