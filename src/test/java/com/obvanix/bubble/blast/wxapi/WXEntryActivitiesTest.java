/*
 * Checks under Robolectric that WXEntryActivity and WXPayEntryActivity are both registered as
 * exported activities of the app package at their wxapi class names, and that each one is
 * finishing as soon as it has been set up.
 */
package com.obvanix.bubble.blast.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {
    @Test
    public void weChatFindsBothEntryActivitiesUnderThePackageAndTheyStart() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<? extends Activity> entry : java.util.List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // The name is built from the fixed package plus the simple class name, so a moved or
            // renamed class or manifest entry makes getActivityInfo throw NameNotFoundException.
            ComponentName name = new ComponentName("com.obvanix.bubble.blast", "com.obvanix.bubble.blast.wxapi." + entry.getSimpleName());
            assertTrue(pm.getActivityInfo(name, 0).exported);
            assertTrue(Robolectric.buildActivity(entry).setup().get().isFinishing());
        }
    }
}
