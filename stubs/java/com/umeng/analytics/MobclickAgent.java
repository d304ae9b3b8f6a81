// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): it takes the page
// collection mode; nothing is collected.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
