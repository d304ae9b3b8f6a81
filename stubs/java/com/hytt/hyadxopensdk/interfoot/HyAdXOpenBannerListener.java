// Stand-in for the HyAdX ads SDK's banner listener.
package com.hytt.hyadxopensdk.interfoot;

public interface HyAdXOpenBannerListener {
    void onLoad();

    void onPreShow();

    void onShow();

    void onPresentFullScreen();

    void onClick();

    void onDismissFullScreen();

    void onFail(String errCode, String errMsg, String appId, String slotId);
}
