/*
 * Finds the current process's name. On Android P and later it uses the platform call; otherwise it
 * scans the running app processes for this pid.
 */
package xyz.synovan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The name of the process this code runs in; "" when it cannot be found, never null.
 */
final class ProcessNameProvider {
    private ProcessNameProvider() {
    }

    static String getProcessName(Context context) {
        // Application.getProcessName exists from API 28. A null result there falls through to the
        // scan rather than being returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list, or no entry with this pid, ends in the empty string.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
