/*
 * Holds one frequency cap: whether it applies, a count of ads, and a unit code of m, h or d.
 */
package xyz.synovan;

public final class FrequencyLimit {
    public boolean enabled;
    public int limit;
    public String unit = "";

    public final boolean isPerMinute() {
        return unit.equals("m");
    }

    public final boolean isPerHour() {
        return unit.equals("h");
    }

    public final boolean isPerDay() {
        return unit.equals("d");
    }

    @Override
    public final String toString() {
        // A disabled cap prints only the flag; an enabled one adds, for example, "3 ads/" and the
        // unit name.
        return "Enable: " + enabled + (enabled ? ", " + limit + " ads/" + TimeUnitNames.getUnitName(unit) : "");
    }
}
