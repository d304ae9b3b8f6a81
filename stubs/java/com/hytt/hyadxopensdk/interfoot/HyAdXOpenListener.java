// Stand-in for the HyAdX ads SDK's listener of image and rewarded video ads. Every method has an
// empty default, since a caller (HyAdxRewardedVideoAdapter) creates it with an empty body.
package com.hytt.hyadxopensdk.interfoot;

public interface HyAdXOpenListener {
    default void onReady() {
    }

    default void isShow() {
    }

    default void onLoad() {
    }

    default void onClick() {
    }

    default void onFail() {
    }
}
