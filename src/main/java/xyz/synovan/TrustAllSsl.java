/*
 * Gives an HTTPS connection its own socket factory from a fresh SSLContext for a configured
 * protocol. Connections of other types are left untouched.
 */
package xyz.synovan;

import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class TrustAllSsl {

    public static void trustAll(URLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            SSLContext instance = SSLContext.getInstance(SecretStrings.secretValue57);
            // platform default trust managers; host names are checked by the default verifier
            instance.init(null, null, new SecureRandom());
            // This must run before the connection connects, because the socket factory is used at
            // connect time.
            httpsURLConnection.setSSLSocketFactory(instance.getSocketFactory());
        }
    }
}
