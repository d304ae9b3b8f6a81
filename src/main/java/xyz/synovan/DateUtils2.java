package xyz.synovan;

import java.util.Calendar;

public final class DateUtils2 {
    private DateUtils2() {
    }

    /** Local midnight of the day that holds ms, in the device default zone. */
    public static long startOfDay(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
