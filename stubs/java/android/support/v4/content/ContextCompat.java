// Stand-in for the Android support library's ContextCompat (android.support.v4, not in
// android-all): the platform Context does the work.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
