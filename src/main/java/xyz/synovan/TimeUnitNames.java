/*
 * Maps the m, h and d unit codes used by ImpPace to display names, and returns "Unknown" for any
 * other code.
 */
package xyz.synovan;

public final class TimeUnitNames {
    public static String getUnitName(String type) {
        String ret = "Unknown";
        if (type.equals("m")) {
            ret = "Min";
        } else if (type.equals("h")) {
            ret = "Hour";
        } else if (type.equals("d")) {
            ret = "Day";
        }
        return ret;
    }
}
