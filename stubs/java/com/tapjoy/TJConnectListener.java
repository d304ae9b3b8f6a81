// Stand-in for Tapjoy's TJConnectListener (com.tapjoy): the outcome of connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
