package xyz.synovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Owns the push connection's service proxy and keeps it in step: the app-state broadcasts go to a
 * StateChangeReceiver, ARanger's disconnect broadcast to a DisconnectReceiver. The proxy is made
 * by the first broadcast that needs it.
 */
public final class AccsServiceManager {
    static final String TAG = "AccsServiceManager";

    final Context context;
    volatile com.taobao.accs.d service;

    public AccsServiceManager(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter states = new IntentFilter();
        states.addAction("com.taobao.accs.ACTION_STATE_FORE");
        states.addAction("com.taobao.accs.ACTION_STATE_BACK");
        states.addAction("com.taobao.accs.ACTION_STATE_DEEPBACK");
        register(new StateChangeReceiver(this), states);
        register(new DisconnectReceiver(this), new IntentFilter("com.taobao.aranger.DISCONNECT"));
    }

    // The broadcasts come from the app's own processes.
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
