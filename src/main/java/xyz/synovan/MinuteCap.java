/*
 * Minute-length cap window: needsClear is true when the last impression and now fall in different
 * calendar minutes on the local clock.
 */
package xyz.synovan;

import android.text.format.Time;

import com.taurusx.ads.core.api.utils.LogUtil;

public final class MinuteCap implements Cap {

    private final String tag = "MinuteCap";

    @Override
    public boolean needsClear(LineItem lineItem) {
        long lastImpTime = ImpController.getInstance().getLastImpTime(lineItem);
        Time specifiedTime = new Time();

        // The fields are copied out before set() reuses the same Time object for the current time.
        int year, month, day, hour, minute;
        specifiedTime.set(lastImpTime);
        year = specifiedTime.year;
        month = specifiedTime.month;
        day = specifiedTime.monthDay;
        hour = specifiedTime.hour;
        minute = specifiedTime.minute;
        LogUtil.d(tag, "LastImpTime: " + formatTime(specifiedTime));

        specifiedTime.set(System.currentTimeMillis());
        LogUtil.d(tag, "CurrentTime: " + formatTime(specifiedTime));

        // Compares calendar fields, not elapsed time. 12:00:59 and 12:01:00 are one second apart
        // yet differ, so the count resets; equal fields down to the minute keep it.
        return (year != specifiedTime.year
                || month != specifiedTime.month
                || day != specifiedTime.monthDay
                || hour != specifiedTime.hour
                || minute != specifiedTime.minute);
    }

    @Override
    public final String formatTime(Time time) {
        return time.year + "-" + time.month + "-" + time.monthDay + " " + time.hour + "h" + ":" + time.minute + "m";
    }
}
