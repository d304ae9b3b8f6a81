// Stand-in for Adjust's event, which the code names in xyz.synovan with the SDK's shortened member
// names: an event token and a(key, value) to add a parameter.
package xyz.synovan;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String token;
    /** The parameters in the order they were added; a key added again keeps its last value. */
    public final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void a(String key, String value) {
        parameters.put(key, value);
    }
}
