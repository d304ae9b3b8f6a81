// Stand-in for the ACCS push connection's service interface that the code names com.taobao.accs.d,
// with the SDK's shortened member names: a() (re)starts the connection, a(state) sets the app
// state (0 background, 1 foreground, 2 deep background), a(frame) sends a frame, b(key) gives the
// context frames are built from.
package com.taobao.accs;

import android.content.Context;

public interface d {
    void a();

    void a(int state);

    void a(byte[] frame);

    Context b(String key);
}
