package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @Before
    public void clearMessages() {
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void billingEventReachesUnityUnderTheModuleName() throws Exception {
        new AnalyticsLogTask("purchase", new JSONObject().put("k", 1)).run();
        new AnalyticsLogTask("empty", null).run();
        assertEquals(BillingConstants.moduleName + ".purchase({\"k\":1})", UnityPlayer.sentMessages.get(0));
        assertEquals(BillingConstants.moduleName + ".empty(null)", UnityPlayer.sentMessages.get(1));
    }

    @Test
    public void onlyTheGameActivityHoldsAPlayer() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Analytics3.isTrackedActivity(game));
        assertSame(game.getWindow().getDecorView().findViewById(android.R.id.content),
                Analytics3.getUnityPlayer(game).getParent());
        assertFalse(Analytics3.isTrackedActivity(other));
        assertEquals(null, Analytics3.getUnityPlayer(other));
    }
}
