/*
 * Holds Clearable objects by key and calls onCleared on each one it drops, whether replaced in put
 * or removed in clear.
 */
package xyz.synovan;

import java.util.HashMap;

public final class ObjectStore {
  public final HashMap<String, Clearable> map = new HashMap<>();

  public final void put(String key, Clearable clearable) {
    Clearable old = map.put(key, clearable);
    if (old != null) {
      old.onCleared();
    }
  }

  public final void clear() {
    for (Clearable object : map.values()) {
      object.onCleared();
    }
    map.clear();
  }
}
