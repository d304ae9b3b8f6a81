/*
 * Maps network names to AdNetwork factories for AdLoader's item lookup. Empty names and disabled
 * networks are never stored.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdSourceRegistry {
    final Map<String, AdNetwork> sources = new HashMap<>();

    public final void register(String name, AdNetwork network) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (!network.isEnabled()) {
            return;
        }
        // A second registration under the same name replaces the first.
        sources.put(name, network);
    }
}
