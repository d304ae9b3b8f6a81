/*
 * Hands out one shared Cap object per window length and picks the right one for a line item's
 * impression cap. The manager itself is a lazily built singleton, and each Cap is created on first
 * request behind a synchronized getter, so later callers share the same object.
 */
package xyz.synovan;

public class CapManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile CapManager instance;

    private Cap minuteCap;

    private Cap hourCap;

    private Cap dayCap;

    public static CapManager getInstance() {
        if (instance == null) {
            synchronized (CapManager.class) {
                if (instance == null) {
                    instance = new CapManager();
                }
            }
        }
        return instance;
    }

    private CapManager() {
    }

    /**
     * Public, unlike the hour and day getters, because ImpController formats pace log times with
     * the minute cap whatever the line item's cap type.
     */
    public final synchronized Cap getMinuteCap() {
        if (minuteCap == null) {
            minuteCap = new MinuteCap();
        }
        return minuteCap;
    }

    private synchronized Cap getHourCap() {
        if (hourCap == null) {
            hourCap = new HourCap();
        }
        return hourCap;
    }

    private synchronized Cap getDayCap() {
        if (dayCap == null) {
            dayCap = new DayCap();
        }
        return dayCap;
    }

    /**
     * Checks minute, then hour, then day, and the first match wins. The result is null when none
     * of them is set; callers then skip resetting and treat the count as 0.
     */
    public final Cap getCapFor(LineItem lineItem) {
        if (lineItem.impCap.isPerMinute()) {
            return getMinuteCap();
        } else if (lineItem.impCap.isPerHour()) {
            return getHourCap();
        } else if (lineItem.impCap.isPerDay()) {
            return getDayCap();
        } else {
            return null;
        }
    }
}
