/*
 * Supplies a map of string headers through a single getter.
 */
package xyz.synovan;

import java.util.HashMap;

public interface HeaderProvider {
    HashMap<String, String> getHeaders();
}
