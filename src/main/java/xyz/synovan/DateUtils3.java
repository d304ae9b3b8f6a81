/*
 * Formats epoch milliseconds as date-time text and compares two instants by calendar day. The
 * static block sets the three package-visible formatters to UTC. timestampFormat and fullFormat
 * keep the JVM default zone; timestampFormat shows the offset through its Z pattern.
 */
package xyz.synovan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils3 {
  static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
  static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
  static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
  private static final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  static {
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public static String formatDateTime(long timestamp) {
    // Uses fullFormat in the default zone. For example, 0 prints 1970-01-01 00:00:00 only when
    // that zone is UTC.
    return fullFormat.format(new Date(timestamp));
  }

  public static boolean isSameDay(long timestamp1, long timestamp2) {
    // Both instants are read through one Calendar in the default zone, and only year, month and
    // day-of-month are compared. So 23:59 and 00:01 of the next local day give false, even if they
    // share a UTC date.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestamp1);
    int year1 = calendar.get(Calendar.YEAR);
    int month1 = calendar.get(Calendar.MONTH);
    int day1 = calendar.get(Calendar.DAY_OF_MONTH);
    calendar.setTimeInMillis(timestamp2);
    int year2 = calendar.get(Calendar.YEAR);
    int month2 = calendar.get(Calendar.MONTH);
    int day2 = calendar.get(Calendar.DAY_OF_MONTH);
    return (year1 == year2) && (month1 == month2) && (day1 == day2);
  }
}
