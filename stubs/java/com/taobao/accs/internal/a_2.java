// Stand-in for the ACCS push connection's in-process service that the code names
// com.taobao.accs.internal.a_2: there is no push server, so nothing is sent; it keeps the state
// it is set to, each frame it is handed and how often it was started.
package com.taobao.accs.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.taobao.accs.d;

public class a_2 implements d {
    public final Context context;
    /** The last state set, -1 before any. */
    public volatile int state = -1;
    public volatile int starts;
    /** Every frame handed over, oldest first. */
    public final List<byte[]> sentFrames = new ArrayList<byte[]>();

    public a_2(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void a() {
        starts++;
    }

    @Override
    public void a(int state) {
        this.state = state;
    }

    @Override
    public void a(byte[] frame) {
        synchronized (sentFrames) {
            sentFrames.add(frame);
        }
    }

    @Override
    public Context b(String key) {
        return context;
    }
}
