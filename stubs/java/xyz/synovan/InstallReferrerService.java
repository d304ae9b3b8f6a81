// Stand-in for the install-referrer library's client, the InstallReferrerClient that build() makes
// (named by the code in xyz.synovan): it connects to the store's referrer service (the stand-in
// com.android.vending.InstallReferrerStore) and reads the app's referrer from it. A successful set-up
// is answered on the main looper, as a service binding is.
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.InstallReferrerStore;

class InstallReferrerService extends InstallReferrerClient {
    /** The library's set-up codes. */
    static final int OK = 0;
    static final int SERVICE_UNAVAILABLE = 1;
    static final int DEVELOPER_ERROR = 3;

    private final Context context;
    private volatile boolean connecting;
    private volatile boolean connected;
    private volatile boolean closed;

    InstallReferrerService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void startConnection(final InstallReferrerStateListener listener) {
        if (connected) {
            listener.onInstallReferrerSetupFinished(OK);
            return;
        }
        if (closed || connecting) {
            // a client that was ended cannot be used again; a second start waits for the first
            listener.onInstallReferrerSetupFinished(DEVELOPER_ERROR);
            return;
        }
        if (!InstallReferrerStore.isInstalled()) {
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (closed) {
                    return;
                }
                connected = true;
                listener.onInstallReferrerSetupFinished(OK);
            }
        });
    }

    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle details = InstallReferrerStore.getInstallReferrer(context.getPackageName());
        if (details == null) {
            throw new RemoteException("no install referrer for " + context.getPackageName());
        }
        return new ReferrerDetails(details);
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void endConnection() {
        closed = true;
        connected = false;
    }
}
