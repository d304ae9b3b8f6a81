/*
 * Tests InstallReferrerClient against the InstallReferrerStore service, and the order in which
 * ReferrerResolver picks a referrer. A client is built with newBuilder and connected with
 * startConnection. It reports a setup code to an InstallReferrerStateListener and, once ready,
 * returns ReferrerDetails. ReferrerResolver prefers a JSON file on external storage, then the
 * AppsFlyer referrer or a value kept in shared preferences. tearDown clears the store and the
 * AppsFlyer referrer, so each test starts with no referrer.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;

import com.android.vending.InstallReferrerStore;
import com.appsflyer.AppsFlyerProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: the install-referrer client against the store's service, and ReferrerResolver. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both the store and the AppsFlyer properties are process-wide, so clearing them after
        // each test keeps a referrer set in one test out of the others.
        InstallReferrerStore.clear();
        AppsFlyerProperties.getInstance().setReferrer(null);
    }

    /**
     * Appends each setup code in arrival order and adds -1 for a service disconnect, so tests can
     * index the list to see which callback came when.
     */
    private static InstallReferrerStateListener recorder(final List<Integer> codes) {
        return new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {
                codes.add(-1);
            }

            @Override
            public void onInstallReferrerSetupFinished(int code) {
                codes.add(code);
            }
        };
    }

    @Test
    public void clientConnectsToTheStoreAndReadsTheReferrer() throws Exception {
        List<Integer> codes = new ArrayList<Integer>();
        InstallReferrerClient.newBuilder(app).build().startConnection(recorder(codes));
        // With nothing in the store, the result code is already recorded when startConnection
        // returns, without idling the looper.
        assertEquals(1, (int) codes.get(0));                       // no store: SERVICE_UNAVAILABLE

        InstallReferrerStore.setReferrer(app.getPackageName(), "utm_source=test", 100L, 200L);
        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        codes.clear();
        client.startConnection(recorder(codes));
        // With a referrer stored, the connection completes asynchronously: the client is not ready
        // until the main looper is idled.
        assertFalse(client.isReady());
        ShadowLooper.idleMainLooper();
        assertEquals(0, (int) codes.get(0));                       // OK
        // The referrer string and both timestamps come back exactly as they were stored for this
        // package.
        ReferrerDetails details = client.getInstallReferrer();
        assertEquals("utm_source=test", details.getInstallReferrer());
        assertEquals(100L, details.getReferrerClickTimestampSeconds());
        assertEquals(200L, details.getInstallBeginTimestampSeconds());

        // After endConnection the client is not ready and getInstallReferrer throws
        // IllegalStateException; reconnecting the same client then reports code 3.
        client.endConnection();
        assertFalse(client.isReady());
        try {
            client.getInstallReferrer();
            fail();
        } catch (IllegalStateException expected) {
        }
        // codes still holds the earlier 0, so the reconnect result lands at index 1.
        client.startConnection(recorder(codes));
        assertEquals(3, (int) codes.get(1));                       // DEVELOPER_ERROR: ended

        InstallReferrerStore.clear();
        // Only another package has a referrer, so the connection completes but reading this app's
        // referrer throws RemoteException.
        InstallReferrerStore.setReferrer("other.app", "x", 1L, 2L);
        InstallReferrerClient another = InstallReferrerClient.newBuilder(app).build();
        another.startConnection(recorder(codes));
        ShadowLooper.idleMainLooper();
        try {
            another.getInstallReferrer();
            fail();
        } catch (RemoteException expected) {
        }
        try {
            // A null context is refused when the client is built, not later when it connects.
            InstallReferrerClient.newBuilder(null).build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void resolverPrefersTheConfigJsonThenAppsFlyerOrTheStoredReferrer() throws Exception {
        // With no config file and no AppsFlyer referrer, getReferrer3 returns null; once AppsFlyer
        // has a referrer, that value is returned.
        assertNull(ReferrerResolver.getReferrer3(app));
        AppsFlyerProperties.getInstance().setReferrer("af-referrer");
        assertEquals("af-referrer", ReferrerResolver.getReferrer3(app));

        assertNull(ReferrerResolver.getStoredReferrer(app));
        // commit() writes the preference synchronously, so the very next getStoredReferrer call
        // reads the value.
        app.getSharedPreferences(SecretStrings.secretValue74, Context.MODE_PRIVATE).edit()
                .putString(SecretStrings.secretValue71, "stored-referrer").commit();
        assertEquals("stored-referrer", ReferrerResolver.getStoredReferrer(app));

        // The JSON file on external storage takes precedence over both AppsFlyer and shared
        // preferences; the finally block deletes it and asserts the delete succeeded.
        File config = new File(Environment.getExternalStorageDirectory(), StringConstants.encodedString181);
        config.getParentFile().mkdirs();
        JSONObject json = new JSONObject().put(SecretStrings.secretValue72, "json-referrer")
                .put(SecretStrings.secretValue71, "json-stored");
        Files.write(config.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("json-referrer", ReferrerResolver.getReferrer3(app));
            assertEquals("json-stored", ReferrerResolver.getStoredReferrer(app));
        } finally {
            assertTrue(config.delete());
        }
    }
}
