/*
 * Abstract client for reading install referrer data. newBuilder wraps a Context and build returns
 * an InstallReferrerService, so a null Context is only rejected at build time with
 * IllegalArgumentException. Callers start a connection with a state listener, check isReady, read
 * ReferrerDetails and end the connection.
 */
package xyz.synovan;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static final class Builder {
        private final Context context;

        private Builder(Context context2) {
            context = context2;
        }

        /**
         * The byte argument only sets this package-visible constructor apart from the private one;
         * newBuilder passes 0.
         */
        Builder(Context context2, byte b) {
            this(context2);
        }

        public final InstallReferrerClient build() {
            Context context2 = context;
            if (context2 != null) {
                return new InstallReferrerService(context2);
            }
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context, (byte) 0);
    }

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public abstract boolean isReady();

    public abstract void startConnection(InstallReferrerStateListener installReferrerStateListener);
}
