/*
 * Forwards app lifecycle broadcasts (foreground, background, deep background) to the remote
 * service held by the shared manager. The action string is first mapped to a state code 0, 1 or 2,
 * or left at -1 and ignored. For each recognized state the service is fetched through ARanger if
 * the manager field is still null, then switched into a mode with a(int); foreground and deep
 * background also build a state frame with FrameBuilder from b(null) and send it back through
 * a(...). An IPCException triggers the same local fallback used by DisconnectReceiver.
 */
package xyz.synovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

final class StateChangeReceiver extends BroadcastReceiver {

    final AccsServiceManager manager;

    StateChangeReceiver(AccsServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            IpcContextProvider provider = IpcContextProvider.getInstance(this.manager.context);
            // A null action makes hashCode() throw below; the catch block only logs that, since it
            // is not an IPCException.
            String intentAction = intent.getAction();
            byte byteState = -1;
            // The hash only narrows the match; equals confirms it, so a different string with the
            // same hash still leaves byteState at -1.
            switch(intentAction.hashCode()) {
                case -1322929215:
                    if (intentAction.equals("com.taobao.accs.ACTION_STATE_DEEPBACK")) {
                        byteState = 2;
                    }
                    break;
                case -1034470443:
                    if (intentAction.equals("com.taobao.accs.ACTION_STATE_BACK")) {
                        byteState = 1;
                    }
                    break;
                case -1034337366:
                    if (intentAction.equals("com.taobao.accs.ACTION_STATE_FORE")) {
                        byteState = 0;
                    }
                    break;
                default:break;
            }
            if (byteState != -1) {
                if (byteState == 0) {
                    if (manager.service == null) {
                        manager.service = (com.taobao.accs.d) ARanger.getService(RemoteServiceFactory.class.getName(),
                                com.taobao.accs.d.class, new Object[] { provider });
                    }
                    // The mode passed on is not the local state code: foreground (0) sends 1,
                    // background (1) sends 0, deep background (2) sends 2.
                    manager.service.a(1);

                    // The extra defaults to true, so a foreground broadcast without it still sends
                    // the frame; only an explicit false skips it.
                    boolean isForeground = intent.getBooleanExtra("state", true);
                    if (isForeground) {
                        manager.service.a(FrameBuilder.foreground(manager.service.b(null)));

                        Logger3.info(AccsServiceManager.TAG, "send foreground state frame");
                    }
                } else if (byteState == 1) {
                    if (manager.service == null) {
                        manager.service = (com.taobao.accs.d) ARanger.getService(RemoteServiceFactory.class.getName(),
                                com.taobao.accs.d.class, new Object[] { provider });
                    }

                    // Plain background only changes the mode; unlike the other two states, no
                    // state frame is sent.
                    manager.service.a(0);
                } else if (byteState == 2) {
                    if (manager.service == null) {
                        manager.service = (com.taobao.accs.d) ARanger.getService(RemoteServiceFactory.class.getName(),
                                com.taobao.accs.d.class, new Object[] { provider });
                    }

                    manager.service.a(2);
                    // The frame is built from the same service's b(null) result and handed
                    // straight back to that service.
                    manager.service.a(FrameBuilder.background(manager.service.b(null)));

                    Logger3.info(AccsServiceManager.TAG, "send background state frame");
                }
            }
        } catch (Exception ex) {
            Logger3.error(AccsServiceManager.TAG, "on receive action error, Error:", (Throwable) ex, new Object[0]);
            if (ex instanceof IPCException) {
                // Same recovery as DisconnectReceiver, except the local replacement is assigned
                // before the reset runs.
                manager.service = new com.taobao.accs.internal.a_2(manager.context);
                ConnectionResetter.reset();
            }
        }
    }
}
