/*
 * Drives AccsServiceManager through the broadcasts its receivers handle and checks the
 * RemoteServiceFactory it holds: the state it was set to, the frames it sent and whether it was
 * replaced. Broadcasts are handled when the main looper is idled, so the test sends a batch and
 * then idles before each check.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Job 4: the push connection follows the app-state and disconnect broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AccsReceiversTest {

    /**
     * Decodes the index-th sent frame as UTF-8 so it can be compared to text such as
     * "<package>:foreground".
     */
    private static String frame(RemoteServiceFactory service, int index) {
        return new String(service.sentFrames.get(index), StandardCharsets.UTF_8);
    }

    @Test
    public void stateAndDisconnectBroadcastsDriveTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AccsServiceManager manager = new AccsServiceManager(app);
        String pkg = app.getPackageName();

        app.sendBroadcast(new Intent("com.taobao.accs.ACTION_STATE_FORE"));
        ShadowLooper.idleMainLooper();
        // The manager's service is read only after the idle, once the first state broadcast has
        // been handled.
        RemoteServiceFactory service = (RemoteServiceFactory) manager.service;
        assertEquals(1, service.state);
        assertEquals(pkg + ":foreground", frame(service, 0));

        // A FORE broadcast with state=false followed by BACK leave state 0, send no second frame
        // and keep the same service; only DEEPBACK below sets state 2 and sends the background
        // frame.
        app.sendBroadcast(new Intent("com.taobao.accs.ACTION_STATE_FORE").putExtra("state", false));
        app.sendBroadcast(new Intent("com.taobao.accs.ACTION_STATE_BACK"));
        ShadowLooper.idleMainLooper();
        assertSame(service, manager.service);
        assertEquals(0, service.state);
        assertEquals(1, service.sentFrames.size());

        app.sendBroadcast(new Intent("com.taobao.accs.ACTION_STATE_DEEPBACK"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, service.state);
        assertEquals(pkg + ":background", frame(service, 1));

        // DISCONNECT swaps in a new service instance that has been started exactly once.
        app.sendBroadcast(new Intent("com.taobao.aranger.DISCONNECT"));
        ShadowLooper.idleMainLooper();
        RemoteServiceFactory rebuilt = (RemoteServiceFactory) manager.service;
        assertNotSame(service, rebuilt);
        assertEquals(1, rebuilt.starts);

        // a broadcast without an action is only logged and keeps the service
        new StateChangeReceiver(manager).onReceive(app, new Intent());
        // Calling onReceive directly delivers an intent with no action, which no action filter
        // would match.
        assertSame(rebuilt, manager.service);
        // Only the newest entry under the manager's tag is checked, so earlier logging from the
        // broadcasts does not matter.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AccsServiceManager.TAG);
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("on receive action error"));
    }
}
