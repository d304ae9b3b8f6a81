/*
 * Robolectric tests that run device-facing helpers against the shadowed Android framework. They
 * cover location lookup gated by ad consent, permission and mode; proxy and VPN probes and the SSL
 * hook; and crash reports from pool threads through the tracker and report manager. They also
 * cover session tokens and network naming, device sample buckets, permission checks, and plain
 * versus encrypted assets. The LocationService and DataTracker singletons are cleared through
 * their static instance fields where a test needs a fresh one. Consent, system properties, report
 * flags and the detector's network type are put back in finally blocks.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.taurusx.ads.core.api.TaurusXAds;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.slf4j.LoggerFactory;

/** Job 5: location, network probes, crash reporting threads, trackers, device info, assets. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    /**
     * The Robolectric application: shadowOf(app) grants permissions on it, and its system services
     * are the shadowed ones the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The longitude is the negated latitude, so the latitude alone identifies a fix; the time lets
     * the test order two fixes.
     */
    private static Location fix(String provider, double lat, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(-lat);
        l.setTime(time);
        return l;
    }

    @Test
    public void locationNeedsConsentPermissionAndAnEnabledMode() throws Exception {
        // Clears the cached location so getLocation reads the shadowed LocationManager instead of
        // returning a value kept from an earlier call.
        Field instance = LocationService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is newer (time 2000) and has a long-precision latitude to observe rounding;
        // the network fix is older (1000) at 50.0.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.34567891, 2000L));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 50.0, 1000L));
        try {
            // Consent is checked first: without GDPR consent the result is null even though both
            // providers have fixes.
            assertNull(LocationService.getLocation(app, LocationService.LocationMode.DEFAULT));   // no consent
            TaurusXAds.getDefault().setGdprConsent(true);
            // With consent, DISABLED mode still gives null, and DEFAULT gives null until a
            // location permission is granted.
            assertNull(LocationService.getLocation(app, LocationService.LocationMode.DISABLED));
            assertNull(LocationService.getLocation(app, LocationService.LocationMode.DEFAULT));   // no permission

            // With only coarse permission the network fix (50.0) comes back, although the GPS fix
            // is newer.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            assertEquals(50.0, LocationService.getLocation(app, LocationService.LocationMode.DEFAULT).getLatitude(), 0);
            // Cleared again; otherwise the coarse result cached above would be returned by the
            // next call.
            instance.set(null, null);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // With fine permission the later fix by time wins, and ROUNDED mode turns 12.34567891
            // into 12.345679, six decimals.
            Location latest = LocationService.getLocation(app, LocationService.LocationMode.ROUNDED);
            assertEquals(LocationManager.GPS_PROVIDER, latest.getProvider());        // the later fix
            assertEquals(12.345679, latest.getLatitude(), 0);
            // A call in another mode returns the very same object, so the cached fix is reused,
            // not read or rounded again.
            assertSame(latest, LocationService.getLocation(app, LocationService.LocationMode.DEFAULT));  // kept 60 s
        } finally {
            // Consent off and cache cleared so other tests start from the defaults.
            TaurusXAds.getDefault().setGdprConsent(false);
            instance.set(null, null);
        }
    }

    @Test
    public void networkProbesAnswerByTheirCodes() throws Exception {
        // With neither proxy property set the probe answers 0.
        assertEquals(0, NetworkUtils2.detectProxy(app));
        // The property names come from SecretStrings; a host with a numeric port makes detectProxy
        // answer 1.
        System.setProperty(SecretStrings.secretValue58, "127.0.0.1");
        System.setProperty(SecretStrings.secretValue59, "8080");
        try {
            assertEquals(1, NetworkUtils2.detectProxy(app));
            // The host stays set but the port is not a number, which gives the separate code 2.
            System.setProperty(SecretStrings.secretValue59, "no-port");
            assertEquals(2, NetworkUtils2.detectProxy(app));
        } finally {
            // Cleared so these properties do not reach other tests in the same JVM.
            System.clearProperty(SecretStrings.secretValue58);
            System.clearProperty(SecretStrings.secretValue59);
        }
        assertEquals(0, NetworkUtils2.detectVpn());        // no interface has the hidden names

        TrustAllSsl.trustAll(new URL("http://127.0.0.1:1/").openConnection());   // left as it is
        try {
            // the SSL protocol name is hidden, so no SSLContext is found for it
            TrustAllSsl.trustAll(new URL("https://127.0.0.1:1/").openConnection());
            // Reaching here means the https connection was set up, which this test counts as
            // failure.
            fail();
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    /**
     * Message of the newest log entry Robolectric captured for the tag, or null while nothing has
     * been logged under it.
     */
    private static String lastMessage(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void poolThreadsReportTheirCrashesThroughTheTracker() throws Exception {
        // The report manager is a singleton; its tracker and reportEnabled fields are changed
        // below and restored in finally.
        ReportManager reports = ReportManager.getInstance();
        DataTracker tracker = newTracker(app);
        // A null context yields null even though an instance was just built.
        assertNull(DataTracker.getInstance(null));
        // Building the tracker registered the application with UTAnalytics and put the package
        // name into the preset params later added to reports.
        assertTrue(tracker.trackerConfig.utExists);
        assertSame(app, UTAnalytics.getInstance().application);
        assertEquals(app.getPackageName(), tracker.trackerConfig.preParams.get("packageName"));
        try {
            // Threads from this factory carry an UncaughtExceptionReporter, so the throw in run()
            // goes to the reporter.
            Thread thread = new ExceptionThreadFactory().newThread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("probe crashed");
                }
            });
            assertTrue(thread.getUncaughtExceptionHandler() instanceof UncaughtExceptionReporter);
            thread.start();
            thread.join(5000);
            // The HttpDnsSDK log line is expected by the time join returns, while the report
            // itself is logged later.
            assertTrue(lastMessage("HttpDnsSDK").endsWith("error message: probe crashed"));
            // The report reaches the log asynchronously, so its tag is polled every 20 ms for up
            // to 5 s.
            long deadline = System.currentTimeMillis() + 5000;
            while (lastMessage("HttpDns:ReportManager") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            String report = lastMessage("HttpDns:ReportManager");
            assertTrue(report, report.contains("exception=probe crashed"));
            assertTrue(report, report.contains("packageName=" + app.getPackageName()));

            // Called directly on the test thread to check the handler's two early exits.
            UncaughtExceptionReporter handler = new UncaughtExceptionReporter();
            // Without a tracker the handler logs this failure message instead of sending a report.
            reports.tracker = null;
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("x"));
            assertEquals("report uncaught exception failed due to tacker is null", lastMessage("HttpDns:ReportManager"));
            // The tracker is still null, yet the disabled message is logged, so the enabled flag
            // is checked before the tracker.
            reports.reportEnabled = false;
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("x"));
            assertEquals("report is disabled", lastMessage("HttpDns:ReportManager"));
        } finally {
            // Restores the singleton's defaults for later tests.
            reports.reportEnabled = true;
            reports.tracker = null;
        }
    }

    /** The one tracker, built anew as at the app's start. */
    private static DataTracker newTracker(Application app) throws Exception {
        // Clearing the static field makes getInstance run its setup again, so state taken at
        // creation, such as the network type, comes from the current shadows.
        Field instance = DataTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DataTracker.getInstance(app);
    }

    /**
     * A TabService whose only behaviour is returning the given binder, so tokens built from two of
     * them differ only by binder.
     */
    private static TabService tab(final IBinder binder) {
        return new TabService() {
            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) {
            }

            @Override
            public void onMessageChannelReady(Bundle extras) {
            }

            @Override
            public void onPostMessage(String message, Bundle extras) {
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
            }
        };
    }

    @Test
    public void sessionsCompareAndNameTheirNetwork() throws Exception {
        Binder binder = new Binder();
        SessionToken token = new SessionToken(tab(binder));
        // Tokens compare by their service's binder: two services sharing one binder are equal with
        // equal hashes, and a new binder is unequal.
        assertEquals(token, new SessionToken(tab(binder)));
        assertEquals(token.hashCode(), new SessionToken(tab(binder)).hashCode());
        assertNotEquals(token, new SessionToken(tab(new Binder())));

        assertTrue(SessionTracker.SingletonHolder.getInstance().sessionId.matches("[A-Za-z0-9]{12}"));
        NetworkDetector detector = NetworkDetector.SingletonHolder.getInstance();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        try {
            // Wi-Fi becomes the active network, and the tracker is rebuilt so the detector takes
            // the new state.
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            newTracker(app);
            assertEquals("wifi", SessionTracker.getNetworkType());
            // A mobile network with subtype UMTS is named 3g.
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
            newTracker(app);
            assertEquals("3g", SessionTracker.getNetworkType());
            // A type code the detector does not map is named unknown.
            detector.networkType = 255;
            assertEquals("unknown", SessionTracker.getNetworkType());
        } finally {
            // Puts the shared detector back to type 0.
            detector.networkType = 0;
        }
    }

    @Test
    public void deviceInfoBucketsTheDeviceAndChecksPermissions() throws Exception {
        // The computed bucket lies in 0..99 and is the same on every call for this device.
        int bucket = DeviceInfo3.getSampleBucket(app);
        assertTrue(bucket >= 0 && bucket < 100);
        assertEquals(bucket, DeviceInfo3.getSampleBucket(app));
        // A file with this name on external storage overrides the bucket; its text is trimmed and
        // parsed, so " 142\n" gives 142, outside the computed range.
        File override = new File(Environment.getExternalStorageDirectory(), DeviceInfo3.configFileName);
        override.getParentFile().mkdirs();
        Files.write(override.toPath(), " 142\n".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals(142, DeviceInfo3.getSampleBucket(app));
        } finally {
            // Removing the file restores the computed bucket; the assert fails if the file was
            // already gone.
            assertTrue(override.delete());
        }

        // hasPermission follows the shadowed grant state.
        assertFalse(DeviceUtils.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(DeviceUtils.hasPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void plainAssetsLoadAndEncryptedOnesStayEncrypted() throws Exception {
        final String pkg = app.getPackageName();
        // The hashed entry name is built from the package name, ".secret.json@" and the version
        // code, then hex-encoded; the loader looks for secret.json under this name.
        String encryptedName = HexCodec.toHex(NameHasher.hash(pkg + ".secret.json@" + DeviceInfo3.getVersionCode(app)));
        // A small zip holds one plain asset and one asset under the hashed name whose 32 bytes the
        // loader cannot decrypt.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/plain.json"));
        // The é checks that the plain asset is read back as UTF-8.
        zip.write("{\"level\":\"é1\"}".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("assets/" + encryptedName));
        zip.write(new byte[32]);
        zip.close();
        // The AssetManager is built and pointed at the zip by reflection; the wrapper returns it,
        // so the loader reads only this zip.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        // The plain name exists as is, so its text comes back unchanged.
        assertEquals("{\"level\":\"é1\"}", EncryptedAssetLoader.loadDecryptedAsset(context, "plain.json", LoggerFactory.getLogger("assets")));
        // For secret.json the loader finds the hashed entry, fails to decrypt it, returns null and
        // logs the error with the hashed name.
        assertNull(EncryptedAssetLoader.loadDecryptedAsset(context, "secret.json", LoggerFactory.getLogger("assets")));
        assertTrue(lastMessage("assets").startsWith("secret.json crypt v2 error:" + encryptedName));
        // When neither the plain nor the hashed name exists, it returns null and logs that the
        // asset does not exist.
        assertNull(EncryptedAssetLoader.loadDecryptedAsset(context, "missing.json", LoggerFactory.getLogger("assets")));
        assertEquals("missing.json not exist", lastMessage("assets"));
    }
}
