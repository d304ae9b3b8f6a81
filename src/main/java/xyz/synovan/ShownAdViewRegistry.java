/*
 * A lazily created, double-checked singleton that exposes a public mutable map from integer keys
 * to ShownAdView instances; callers manage entries directly through the map.
 */
package xyz.synovan;

import java.util.HashMap;
import java.util.Map;

public class ShownAdViewRegistry {

  private static volatile ShownAdViewRegistry instance;
  public Map<Integer, ShownAdView> views = new HashMap<>();

  private ShownAdViewRegistry() {
  }

  public static ShownAdViewRegistry getInstance() {
    if (instance == null) {
      synchronized (ShownAdViewRegistry.class) {
        if (instance == null) {
          instance = new ShownAdViewRegistry();
        }
      }
    }
    return instance;
  }
}
