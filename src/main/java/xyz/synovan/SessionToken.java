/*
 * Wraps a TabService so it can be identified and called through a TabCallback. The constructor
 * builds an anonymous TabCallback whose five methods each forward to the service and catch
 * RemoteException, logging it instead of passing it on. Identity rests on the service's binder:
 * equals and hashCode both use it, so two tokens wrapping services with the same binder count as
 * equal.
 */
package xyz.synovan;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public final class SessionToken {
    private final TabCallback callback;
    final TabService service;

    public SessionToken(TabService customTabsCallback) {
        service = customTabsCallback;
        // Each forwarding method logs and swallows RemoteException, so a failed cross-process call
        // returns normally to whoever invoked the callback.
        callback = new TabCallback() {
            @Override
            public final void onRelationshipValidationResult(int i, Uri uri, boolean z, Bundle bundle) {
                try {
                    service.onRelationshipValidationResult(i, uri, z, bundle);
                } catch (RemoteException unused) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void extraCallback(String str, Bundle bundle) {
                try {
                    service.extraCallback(str, bundle);
                } catch (RemoteException unused) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onPostMessage(String str, Bundle bundle) {
                try {
                    service.onPostMessage(str, bundle);
                } catch (RemoteException unused) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onNavigationEvent(int i, Bundle bundle) {
                try {
                    service.onNavigationEvent(i, bundle);
                } catch (RemoteException unused) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }

            @Override
            public final void onMessageChannelReady(Bundle bundle) {
                try {
                    service.onMessageChannelReady(bundle);
                } catch (RemoteException unused) {
                    Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
                }
            }
        };
    }

    /**
     * The binder is the token's identity for both hashing and equality.
     */
    public final IBinder getBinder() {
        return service.asBinder();
    }

    @Override
    public final int hashCode() {
        // Hashes the same binder that equals compares, keeping tokens consistent as map or set
        // keys.
        return getBinder().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // A null obj fails instanceof, so equals(null) returns false.
        if (!(obj instanceof SessionToken)) {
            return false;
        }
        // Compares the other token's binder with this service's binder.
        return ((SessionToken) obj).getBinder().equals(service.asBinder());
    }
}
