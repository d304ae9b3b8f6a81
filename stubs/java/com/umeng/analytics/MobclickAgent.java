// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): it keeps the page
// collection mode it is given.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static volatile PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }
}
