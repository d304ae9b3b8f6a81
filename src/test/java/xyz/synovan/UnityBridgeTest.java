/*
 * Checks that running an AnalyticsLogTask sends Unity a message of the form
 * moduleName.event(json), recorded in UnityPlayer.sentMessages, with a null payload written as
 * null.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @Before
    public void clearMessages() {
        // sentMessages is static and outlives each test, so it is emptied first; the assertions
        // then read it from index 0 in the order the tasks ran.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void billingEventReachesUnityUnderTheModuleName() throws Exception {
        new AnalyticsLogTask("purchase", new JSONObject().put("k", 1)).run();
        new AnalyticsLogTask("empty", null).run();
        assertEquals(BillingConstants.moduleName + ".purchase({\"k\":1})", UnityPlayer.sentMessages.get(0));
        assertEquals(BillingConstants.moduleName + ".empty(null)", UnityPlayer.sentMessages.get(1));
    }
}
