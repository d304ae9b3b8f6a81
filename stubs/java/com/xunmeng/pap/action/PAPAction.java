// Stand-in for the PAP action-reporting SDK (com.xunmeng.pap.action.PAPAction): it keeps the
// settings of init; nothing is sent.
package com.xunmeng.pap.action;

import android.content.Context;

public final class PAPAction {
    public static volatile String appId;
    public static volatile String appKey;
    public static volatile boolean debug;
    public static volatile boolean initialized;

    private PAPAction() {
    }

    public static void init(Context context, String appId, String appKey, boolean debug) {
        PAPAction.appId = appId;
        PAPAction.appKey = appKey;
        PAPAction.debug = debug;
        initialized = true;
    }
}
