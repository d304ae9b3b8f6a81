package xyz.synovan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CreativeHandlerRegistry {

  private static CreativeHandlerRegistry instance;
  private Map<Integer, VastAdInfo> handlers = new HashMap<>();

  private CreativeHandlerRegistry() {
  }

  public static CreativeHandlerRegistry getInstance() {
    if (instance == null) {
      synchronized (CreativeHandlerRegistry.class) {
        if (instance == null) {
          instance = new CreativeHandlerRegistry();
        }
      }
    }
    return instance;
  }

  public final void register(String id, VastAdInfo creativeHandler) {
    if (!TextUtils.isEmpty(id)) {
      // Keyed by hashCode, so two ids with equal hashes share a slot and the later one replaces
      // the earlier. Null or empty ids are ignored, and entries are never removed.
      handlers.put(id.hashCode(), creativeHandler);
    }
  }

  public final VastAdInfo find(String id) {
    if (!TextUtils.isEmpty(id)) {
      return handlers.get(id.hashCode());
    }
    return null;
  }
}
