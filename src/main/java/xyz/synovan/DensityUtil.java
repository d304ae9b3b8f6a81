/*
 * Converts dp to pixels by multiplying by the system display density, so 10 dp at density 2.0
 * gives 20.
 */
package xyz.synovan;

import android.content.res.Resources;

public final class DensityUtil {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
