package xyz.synovan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CreativeHandlerRegistry {

  private static volatile CreativeHandlerRegistry instance;
  private Map<String, VastAdInfo> handlers = new HashMap<>();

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
      // Keyed by the id itself, so registering the same id again replaces the earlier handler.
      // Null or empty ids are ignored, and entries are never removed.
      handlers.put(id, creativeHandler);
    }
  }

  public final VastAdInfo find(String id) {
    if (!TextUtils.isEmpty(id)) {
      return handlers.get(id);
    }
    return null;
  }
}
