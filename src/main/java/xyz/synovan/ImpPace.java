/*
 * Holds the impression-pacing setting that LineItem.parse reads from imp_pace, and turns its count
 * and unit into milliseconds or a short description.
 */
package xyz.synovan;

public final class ImpPace {
    public boolean enabled;
    public int count;
    public String type = "";

    /**
     * 返回该频控配置换算成毫秒后的时间
     */
    public final long getIntervalMillis() {
        // For count 2 and "h", the result is 2*60*60*1000 = 7,200,000 ms. The L literal keeps the
        // product in long arithmetic, and any unit other than m, h or d yields 0.
        if (type.equals("m")) {
            return count * 60L * 1000;
        } else if (type.equals("h")) {
            return count * 60L * 60 * 1000;
        } else if (type.equals("d")) {
            return count * 24L * 60 * 60 * 1000;
        } else {
            return 0;
        }
    }

    @Override
    public final String toString() {
        String intervalDesc = enabled ? (count + " " + TimeUnitNames.getUnitName(type)) : "";
        String toPrint = "Enable: " + enabled
                + (enabled ? (", " + intervalDesc) : "");
        return toPrint;
    }
}
