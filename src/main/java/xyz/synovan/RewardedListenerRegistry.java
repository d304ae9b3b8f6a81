/*
 * Keeps one rewarded-video listener per instance id in a process-wide singleton; adding under an
 * existing id replaces the earlier listener, and removing an unknown id does nothing.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardedListenerRegistry {
    private RewardedListenerRegistry() {
    }

    private static volatile RewardedListenerRegistry instance;

    public static RewardedListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (RewardedListenerRegistry.class) {
                if (instance == null) {
                    instance = new RewardedListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A plain public HashMap with no synchronization, so callers on several threads must
     * coordinate their own access.
     */
    public Map<String, RewardedVideoAdListener> listeners = new HashMap<String, RewardedVideoAdListener>();

    public final void addListener(String instanceId, RewardedVideoAdListener rewardedVideoAdListener) {
        listeners.put(instanceId, rewardedVideoAdListener);
    }

    public final void removeListener(String instanceId) {
        listeners.remove(instanceId);
    }
}
