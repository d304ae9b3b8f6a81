// Stand-in for the PAP action-reporting SDK (com.xunmeng.pap.action.PAPAction): it keeps the app
// id of init; nothing is sent.
package com.xunmeng.pap.action;

import android.content.Context;

public final class PAPAction {
    public static volatile String appId;

    private PAPAction() {
    }

    public static void init(Context context, String appId, String appKey, boolean debug) {
        PAPAction.appId = appId;
    }
}
