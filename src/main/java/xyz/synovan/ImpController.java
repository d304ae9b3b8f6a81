/*
 * Tracks impressions per line item in two SharedPreferences files, both keyed by lineItemId: one
 * holds the last impression time, the other the count within the current cap window. recordImp
 * updates the count first and then the time. isOverImpCap and isInImpPace read these values to
 * decide whether a line item is blocked. The Cap from CapManager decides when a stored count
 * belongs to an older minute, hour or day window and must be reset.
 */
package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.utils.LogUtil;

public class ImpController {

    /**
     * These strings serve as the SharedPreferences file names, not as keys inside them.
     */
    private final String timeKey = "pref_imp_controller_time";
    private final String countKey = "pref_imp_controller_count";

    /**
     * Opened lazily on first use, so the TaurusXAds context must be available by then.
     */
    private SharedPreferences timePrefs;
    private SharedPreferences countPrefs;

    private static volatile ImpController instance;

    public static ImpController getInstance() {
        if (instance == null) {
            synchronized (ImpController.class) {
                if (instance == null) {
                    instance = new ImpController();
                }
            }
        }
        return instance;
    }

    private ImpController() {
    }

    private SharedPreferences getCountPrefs() {
        if (countPrefs == null) {
            countPrefs = TaurusXAds.getDefault().getContext().getSharedPreferences(countKey,
                    Context.MODE_PRIVATE);
        }
        return countPrefs;
    }

    private SharedPreferences getTimePrefs() {
        if (timePrefs == null) {
            timePrefs = TaurusXAds.getDefault().getContext().getSharedPreferences(timeKey,
                    Context.MODE_PRIVATE);
        }
        return timePrefs;
    }

    /**
     * Returns 0 when no impression was ever recorded, which the Cap classes and the pace check
     * treat as long ago.
     */
    public final long getLastImpTime(LineItem lineItem) {
        return getTimePrefs().getLong(lineItem.lineItemId, 0);
    }

    /**
     * Reading can write: when the window has moved on, the stored count is set to 0 and 0 is
     * returned. With no cap type, 0 is returned and storage is left untouched.
     */
    private int getImpCount(LineItem lineItem) {
        Cap cap = CapManager.getInstance().getCapFor(lineItem);
        if (cap != null) {
            if (cap.needsClear(lineItem)) {
                LogUtil.d("ImpController",  lineItem.getName() + ": getImpCount, needClearCount");
                getCountPrefs().edit().putInt(lineItem.lineItemId, 0).apply();
                return 0;
            } else {
                return getCountPrefs().getInt(lineItem.lineItemId, 0);
            }
        }
        return 0;
    }

    /**
     * Disabled caps never block. Over cap means count >= impCap.limit, so a cap count of 0 blocks
     * every impression. The rest only builds the log line.
     */
    public final boolean isOverImpCap(LineItem lineItem) {
        if (lineItem.impCap.enabled) {
            // Example: limit 3 with three impressions recorded this window gives count 3, and 3 >=
            // 3 blocks. If the window has since rolled over, getImpCount first resets the count to
            // 0.
            int currentCount = ImpController.getInstance().getImpCount(lineItem);
            int cap = lineItem.impCap.limit;
            boolean isOverCap = currentCount >= cap;
            Time time = new Time();
            long lastImpTime = getLastImpTime(lineItem);
            time.set(lastImpTime);
            Cap capObject = CapManager.getInstance().getCapFor(lineItem);
            StringBuilder sb = new StringBuilder();
            sb.append(lineItem.getName());
            sb.append(": ");
            sb.append("Check ImpCap [");
            sb.append(lineItem.impCap);
            sb.append("], ");
            sb.append("CurrentImpCount: ");
            sb.append(currentCount);
            sb.append(", ");
            sb.append("ImpCap Count: ");
            sb.append(cap);
            sb.append(", ");
            sb.append("OverCap: ");
            sb.append(isOverCap);
            sb.append(", ");
            sb.append("LastImpTime: ");
            // With no cap type there is no Cap to format with, so the raw millisecond timestamp is
            // logged instead.
            if (capObject != null) {
                sb.append(capObject.formatTime(time));
            } else {
                sb.append(lastImpTime);
                sb.append("ms");
            }
            if (isOverCap) {
                LogUtil.e("ImpController",  sb.toString());
            } else {
                LogUtil.d("ImpController", sb.toString());
            }
            return isOverCap;
        } else {
            return false;
        }
    }

    /**
     * Returns true while the line item is still inside its pace interval, which blocks it.
     * Example: a 30000 ms interval with the last impression 20000 ms ago gives true. With no
     * recorded impression, passTime is the whole current time, so the result is false.
     */
    public final boolean isInImpPace(LineItem lineItem) {
        if (lineItem.impPace.enabled) {
            long lastImpTime = getLastImpTime(lineItem);
            long passTime = System.currentTimeMillis() - lastImpTime;
            boolean isInImpPace = passTime < lineItem.impPace.getIntervalMillis();
            Time time = new Time();
            time.set(lastImpTime);
            // The minute format is used only for logging, whatever the line item's cap type.
            Cap capObject = CapManager.getInstance().getMinuteCap();
            StringBuilder sb = new StringBuilder();
            sb.append(lineItem.getName());
            sb.append(": ");
            sb.append("Check ImpPace [");
            sb.append(lineItem.impPace);
            sb.append("], ");
            sb.append("PassTime: ");
            sb.append(passTime / 1000);
            sb.append("s, ");
            sb.append("InPace: ");
            sb.append(isInImpPace);
            sb.append(", ");
            sb.append("LastImpTime: ");
            sb.append(capObject.formatTime(time));
            if (isInImpPace) {
                LogUtil.e("ImpController",  sb.toString());
            } else {
                LogUtil.d("ImpController",  sb.toString());
            }
            return isInImpPace;
        } else {
            return false;
        }
    }

    /**
     * needsClear reads the stored last time, so the count must be updated before the time is
     * overwritten below. If the time were written first, every check would see the current window
     * and the count would never reset. A new window starts the count at 1 rather than 0 because
     * this impression belongs to it.
     */
    public final void recordImp(LineItem lineItem) {
        if (lineItem.impCap.enabled) {
            Cap cap = CapManager.getInstance().getCapFor(lineItem);
            if (cap != null) {
                if (cap.needsClear(lineItem)) {
                    getCountPrefs().edit().putInt(lineItem.lineItemId, 1).apply();
                    LogUtil.d("ImpController",  lineItem.getName() + ": RecordImp, Need ClearCount, ImpCount: 1");
                } else {
                    int count = getCountPrefs().getInt(lineItem.lineItemId, 0) + 1;
                    getCountPrefs().edit().putInt(lineItem.lineItemId, count).apply();
                    LogUtil.d("ImpController",  lineItem.getName() + ": RecordImp, ImpCount: " + count);
                }
            } else {
                LogUtil.d("ImpController",  "Don't Has ICap");
            }
        }
        // Recorded even when the cap is disabled, so pace checks still see the latest impression.
        // apply() updates the in-memory value at once and writes to disk later.
        getTimePrefs().edit().putLong(lineItem.lineItemId, System.currentTimeMillis()).apply();
    }
}
