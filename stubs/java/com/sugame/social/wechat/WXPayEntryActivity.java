// Stand-in for the WeChat plug-in's entry activity (com.sugame.social.wechat.WXPayEntryActivity), to which the
// WeChat app returns payment results; WeChat is not rebuilt, so it has no result to hand on and closes.
package com.sugame.social.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
