// Stand-in for Adjust's attribution value, which the code names in xyz.synovan: the attribution
// fields by name.
package xyz.synovan;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustAttribution {
    public final Map<String, String> values;

    public AdjustAttribution(Map<String, String> values) {
        this.values = new LinkedHashMap<String, String>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
