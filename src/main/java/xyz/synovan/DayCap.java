/*
 * Day-length cap window: the stored impression count is reset once the last impression falls on a
 * day other than today.
 */
package xyz.synovan;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.taurusx.ads.core.api.utils.LogUtil;

public final class DayCap implements Cap {

    private final String tag = "DayCap";

    @Override
    public boolean needsClear(LineItem lineItem) {
        long lastImpTime = ImpController.getInstance().getLastImpTime(lineItem);
        Time time = new Time();

        // The two Time values are only logged; the decision below uses the raw timestamp.
        time.set(lastImpTime);
        LogUtil.d(tag,  "Last Imp Time: " + formatTime(time));

        time.set(System.currentTimeMillis());
        LogUtil.d(tag, "Current Time: " + formatTime(time));

        // DateUtils.isToday works in the device's time zone. A last time of 0, the default when
        // nothing was recorded, is not today, so the result is true.
        return !DateUtils.isToday(lastImpTime);
    }

    @Override
    public final String formatTime(Time time) {
        // Time.month is zero-based, so a March date prints with month 2.
        return time.year + "-" + time.month + "-" + time.monthDay;
    }
}
