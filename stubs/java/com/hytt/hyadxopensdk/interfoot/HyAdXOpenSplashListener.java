// Stand-in for the HyAdX ads SDK's splash listener.
package com.hytt.hyadxopensdk.interfoot;

public interface HyAdXOpenSplashListener {
    void onLoad();

    void onFail();

    void onTick(long millisUntilFinished);

    void onShow();

    void onClick();

    void onDismiss();

    void onAdSkip();

    void onAdFillFail();
}
