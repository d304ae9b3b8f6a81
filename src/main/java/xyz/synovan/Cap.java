/*
 * Time-window rule for impression caps: it tells whether a line item's stored count belongs to an
 * earlier window and must be reset, and it formats a time at that window's granularity.
 */
package xyz.synovan;

import android.text.format.Time;

public interface Cap {

    boolean needsClear(LineItem lineItem);

    String formatTime(Time time);
}
