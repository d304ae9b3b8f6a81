// Stand-in for the Android support library's BundleCompat (android.support.v4, not in
// android-all): the platform Bundle does the work.
package android.support.v4.app;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleCompat {
    private BundleCompat() {
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }
}
