// Stand-in for Umeng push (com.umeng.message.PushAgent). There is no push server, so a
// registration is not answered: the callback is kept in registerCallback, for a test to answer.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    /** The callback of the last register call, or null. */
    public volatile IUmengRegisterCallback registerCallback;

    /** How many times onAppStart was called. */
    public volatile int appStarts;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public synchronized void onAppStart() {
        appStarts++;
    }
}
