/*
 * Rebuilds the shared manager's remote service handle when a broadcast reports that the
 * cross-process connection was dropped. On the disconnect action it registers a factory-backed
 * instance with ARanger, fetches a fresh service proxy built around the IPC context provider,
 * stores it in the manager and calls a() on it. If an IPCException escapes, the connection state
 * is reset and a local implementation replaces the proxy.
 */
package xyz.synovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.accs.IAgooAppReceiver;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.AccsDataListener;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

import java.util.Map;

final class DisconnectReceiver extends BroadcastReceiver {

    /**
     * Manager whose context this receiver reads and whose service field it overwrites;
     * StateChangeReceiver writes the same field.
     */
    final AccsServiceManager manager;

    DisconnectReceiver(AccsServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            IpcContextProvider provider = IpcContextProvider.getInstance(this.manager.context);
            // Any other action is ignored and leaves the current service untouched.
            if ("com.taobao.aranger.DISCONNECT".equals(intent.getAction())) {
                ARanger.getInstance(RemoteServiceFactory.class.getName(), com.taobao.accs.f.class, new Object[] { context });
                if (GlobalClientInfo.i != null) {
                    IAgooAppReceiver agooReceiver = GlobalClientInfo.i;
                }
                if (GlobalClientInfo.getInstance(context).j != null) {
                    for (Map.Entry<String, IAppReceiver> appReceiverEntry : GlobalClientInfo.getInstance(context).j.entrySet()) {
                        appReceiverEntry.getKey();
                        appReceiverEntry.getValue();
                    }
                }
                if (GlobalClientInfo.getInstance(context).z != null) {
                    for (Map.Entry<String, AccsDataListener> dataListenerEntry : GlobalClientInfo.getInstance(context).z.entrySet()) {
                        dataListenerEntry.getKey();
                        dataListenerEntry.getValue();
                    }
                }
                // Overwriting the shared field means later readers of manager.service, including
                // StateChangeReceiver, use this new proxy.
                this.manager.service = (com.taobao.accs.d) ARanger.getService(RemoteServiceFactory.class.getName(),
                        com.taobao.accs.d.class, new Object[] { provider });
                this.manager.service.a();
            }
        } catch (Exception ex) {
            Logger3.error(AccsServiceManager.TAG, "on receive action error, Error:", (Throwable) ex, new Object[0]);
            // Only IPC failures trigger the fallback; other exceptions are just logged, and
            // service keeps whatever value it had before.
            if (ex instanceof IPCException) {
                ConnectionResetter.reset();
                // Swaps in a local a_2 built from the manager's context so the field no longer
                // refers to the failed proxy.
                this.manager.service = new com.taobao.accs.internal.a_2(this.manager.context);
            }
        }
    }

}
