/*
 * Reports network conditions as small integer codes: detectProxy reads the proxy host and port,
 * and detectVpn scans network interfaces for particular names. Both map any exception to 2, so
 * callers can tell an error apart from a plain negative.
 */
package xyz.synovan;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtils2 {
    // 1 when a proxy is configured, 0 when not, 2 on error
    public static int detectProxy(Context context) {
        try {
            boolean hasProxy = false;
            // From API 14 the proxy settings come from two system properties. Older releases use
            // the per-context getters of android.net.Proxy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                String property = System.getProperty(SecretStrings.secretValue58);
                String property2 = System.getProperty(SecretStrings.secretValue59);
                // A missing port property stays -1 and counts as no proxy. A non-numeric port
                // throws NumberFormatException, which yields 2.
                int port = property2 != null ? Integer.parseInt(property2) : -1;
                // A proxy needs both a non-empty host and a parsed port; for example, a host with
                // no port returns 0.
                if (!TextUtils.isEmpty(property) && port != -1) {
                    hasProxy = true;
                }
                return hasProxy ? 1 : 0;
            }
            String host = Proxy.getHost(context);
            int port = Proxy.getPort(context);
            if (!TextUtils.isEmpty(host) && port != -1) {
                hasProxy = true;
            }
            return hasProxy ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    // 1 when a matching interface is up and has addresses, 0 when not, 2 on error
    public static int detectVpn() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return 0;
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // An interface counts only when it is non-null, up, has at least one address, and
                // its name equals one of two fixed strings exactly. isUp can throw
                // SocketException, which yields 2.
                if (networkInterface != null && networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0 && (SecretStrings.secretValue61.equals(networkInterface.getName()) || SecretStrings.secretValue60.equals(networkInterface.getName()))) {
                    return 1;
                }
            }
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return 2;
        }
    }
}
