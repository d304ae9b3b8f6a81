// Stand-in for the ACCS push SDK's IPC context (named by the code in xyz.synovan): what the
// service behind ARanger is built with, one per process, holding the application context.
package xyz.synovan;

import android.content.Context;

public final class IpcContextProvider {
    private static IpcContextProvider instance;

    public final Context context;

    private IpcContextProvider(Context context) {
        this.context = context;
    }

    public static synchronized IpcContextProvider getInstance(Context context) {
        if (instance == null) {
            instance = new IpcContextProvider(context.getApplicationContext());
        }
        return instance;
    }
}
