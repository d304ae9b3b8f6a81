/*
 * Hour-length cap window: needsClear is true when the last impression and now fall in different
 * calendar hours on the local clock.
 */
package xyz.synovan;

import android.text.format.Time;

import com.taurusx.ads.core.api.utils.LogUtil;

public final class HourCap implements Cap {

    private final String tag = "HourCap";

    @Override
    public boolean needsClear(LineItem lineItem) {
        long lastImpTime = ImpController.getInstance().getLastImpTime(lineItem);
        Time specifiedTime = new Time();

        // The fields are copied out before set() reuses the same Time object for the current time.
        int year, month, day, hour;
        specifiedTime.set(lastImpTime);
        year = specifiedTime.year;
        month = specifiedTime.month;
        day = specifiedTime.monthDay;
        hour = specifiedTime.hour;
        LogUtil.d(tag, "Last Imp Time: " + formatTime(specifiedTime));

        specifiedTime.set(System.currentTimeMillis());
        LogUtil.d(tag, "Current Time: " + formatTime(specifiedTime));

        // Compares calendar fields, not elapsed time. 10:59 and 11:00 are a minute apart but count
        // as different hours, while 11:00 and 11:59 match.
        return (year != specifiedTime.year
                || month != specifiedTime.month
                || day != specifiedTime.monthDay
                || hour != specifiedTime.hour);
    }

    @Override
    public final String formatTime(Time time) {
        return time.year + "-" + time.month + "-" + time.monthDay + ":" + time.hour + "h";
    }
}
