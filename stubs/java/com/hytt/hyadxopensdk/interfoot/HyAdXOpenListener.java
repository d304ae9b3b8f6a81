// Stand-in for the HyAdX ads SDK's listener of image and rewarded video ads.
package com.hytt.hyadxopensdk.interfoot;

public interface HyAdXOpenListener {
    void onReady();

    void isShow();

    void onLoad();

    void onClick();

    void onFail();
}
