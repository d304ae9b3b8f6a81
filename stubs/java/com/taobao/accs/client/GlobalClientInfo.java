// Stand-in for the ACCS push connection's client registry (com.taobao.accs.client.GlobalClientInfo),
// with the SDK's shortened member names: i is the Agoo receiver, j the app receivers and z the
// data listeners, by name. They hold what is put in them and start empty.
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.accs.IAgooAppReceiver;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.AccsDataListener;

public class GlobalClientInfo {
    public static volatile IAgooAppReceiver i;

    private static GlobalClientInfo instance;

    public final Map<String, IAppReceiver> j = new ConcurrentHashMap<String, IAppReceiver>();
    public final Map<String, AccsDataListener> z = new ConcurrentHashMap<String, AccsDataListener>();

    private GlobalClientInfo() {
    }

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalClientInfo();
        }
        return instance;
    }
}
