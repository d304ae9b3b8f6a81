// Stand-in for AppLog's start-up settings (com.bytedance.applog.InitConfig): only the app id is
// read back.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
