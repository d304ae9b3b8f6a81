/*
 * Gathers facts about the app, device, network and telephony through static methods that each
 * catch their own failures and return a fallback such as "", -1, 0, null or, for network
 * availability, true. Three values are cached in static fields after the first lookup: the
 * advertising id, the emulator check and the WebView user agent. The user agent is always loaded
 * on the main thread; getUserAgent called from another thread posts the load to the main looper
 * through mainHandler and blocks until loadUserAgent signals on the shared lock.
 */
package xyz.synovan;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;

import org.json.JSONObject;

/**
 * Device/App info collecting
 */
public final class DeviceInfo3 {

    /**
     * Bound to the main looper so the user agent load can be posted from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty string on any failure; versionName itself may also be null.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only NameNotFoundException is caught, giving -1; other exceptions reach the caller.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * -1 when pkgName is not installed, so one call gives both presence and version.
     */
    public static int getVersionCodeOf(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Catches Throwable, so any failure while loading the label returns null just like an unknown
     * package.
     */
    public static String getAppLabel(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            CharSequence label = packageInfo.applicationInfo.loadLabel(packageManager);
            return label == null ? null : label.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0 on failure, the same as the epoch; getLastUpdateTime follows the same rule.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null when the installer is unknown or the call fails.
     */
    public static String getInstallerPackageName3(Context context) {
        try {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installerPackageName == null ? null : installerPackageName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String configFileName = StringConstants.encodedString180;

    /**
     * @return the value from the override file if present, else a bucket between 0-99 derived
     * from the device ids, or -1 on failure
     */
    public static int getSampleBucket(Context context) {
        // An override file in external storage wins; its trimmed content must parse as an integer,
        // otherwise the exception is printed and the hash path runs.
        try {
            File configFile = new File(Environment.getExternalStorageDirectory(), configFileName);
            if (configFile.exists()) {
                return Integer.parseInt(StringUtils.readFile(configFile, "utf-8").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hashes Build.SERIAL joined to the Android id, takes the first four hex digits (0 to
        // 65535) and scales them to 0..99: "8000" gives 32768*100/65536 = 50 and "ffff" gives 99,
        // the product staying inside int range. The same ids always land in the same bucket.
        try {
            String fingerPrint = Build.SERIAL + "_" + getAndroidId(context);
            byte[] digest = HashUtils.digest(fingerPrint.getBytes("utf-8"));
            String hashCode = HexCodec.toHex(digest);
            String substring = hashCode.substring(0, 4);
            return Integer.parseInt(substring, 16) * 100 / 0x10000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Stops at the first existing path; an exception ends the scan and counts as not found.
     */
    private static boolean anyFileExists(String[] paths) {
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when a network is connected or connecting and false with no active network, but true
     * when the lookup throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Empty string if the settings lookup fails.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Volatile so a value cached by one thread is seen by others; null or empty means nothing
     * usable is cached.
     */
    private static volatile String cachedAdvertisingId;

    /**
     * A cached non-empty id is returned without a lookup; otherwise AdvertisingIdClient is asked,
     * a blocking call not allowed on the main thread. On any Throwable the value in private
     * SharedPreferences is used, possibly null; null or empty results are stored but not reused,
     * so the next call looks up again.
     */
    public static String getAdvertisingId(Context context) {
        try {
            if (cachedAdvertisingId != null && !cachedAdvertisingId.isEmpty()) {
                return cachedAdvertisingId;
            }
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return cachedAdvertisingId = info.getId();
        } catch (Throwable e) {
            return cachedAdvertisingId = context.getSharedPreferences(StringConstants.encodedString141,
                    Context.MODE_PRIVATE)
                    .getString(StringConstants.encodedString142, null);
        }
    }

    /**
     * Compares density with each bucket's dpi divided by 160: 120 gives 0.75 ldpi, 160 gives 1.0
     * mdpi, 240 gives 1.5 hdpi, 320 gives 2.0 xhdpi, 480 gives 3.0 xxhdpi. Other values such as
     * 2.625 give "density:2.625", and a failure gives "unknown".
     */
    public static String getDensityName(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            if (density == DisplayMetrics.DENSITY_LOW / 160f) {
                return "ldpi";
            } else if (density == DisplayMetrics.DENSITY_MEDIUM / 160f) {
                return "mdpi";
            } else if (density == DisplayMetrics.DENSITY_HIGH / 160f) {
                return "hdpi";
            } else if (density == DisplayMetrics.DENSITY_XHIGH / 160f) {
                return "xhdpi";
            } else if (density == DisplayMetrics.DENSITY_XXHIGH / 160f) {
                return "xxhdpi";
            }
            return "density:" + density;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Empty string when the SIM operator is null or the lookup fails.
     */
    public static String getSimOperator3(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringConstants.encodedString238);
            String operator = manager.getSimOperator();
            return operator != null ? operator : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getSimOperator3, a null from getNetworkOperatorName is returned as is.
     */
    public static String getNetworkOperatorName3(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringConstants.encodedString238);
            return manager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A ConnectivityManager type constant, or -1 when there is no active network or the lookup
     * fails.
     */
    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return -1;
            }
            return networkInfo.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Holds the first result of isEmulator; later calls return it without repeating the file
     * checks.
     */
    private static Boolean cachedIsEmulator;

    /**
     * Runs four checks in order and stops at the first hit: a Build.TAGS marker, a file in a
     * directory of an environment variable's path list, a single fixed path, and a colon-separated
     * list of paths. A negative outcome is cached too.
     */
    public static boolean isEmulator() {
        if (cachedIsEmulator != null) {
            return cachedIsEmulator;
        }

        if (Build.TAGS != null && Build.TAGS.contains(StringConstants.encodedString185)) {
            return cachedIsEmulator = true;
        }

        // look for the file in every directory of the path-like environment variable
        String extDir = System.getenv(StringConstants.encodedString177);
        if (extDir != null) {
            for (String comp : extDir.split(":")) {
                File file = new File(comp + File.separator + StringConstants.encodedString182);
                if (file.exists() && file.isFile()) {
                    return cachedIsEmulator = true;
                }
            }
        }

        if (new File(StringConstants.encodedString184).exists()) {
            return cachedIsEmulator = true;
        }

        String advancedFiles = StringConstants.encodedString183;
        String[] pathList = advancedFiles.split(":");
        if (anyFileExists(pathList)) {
            return cachedIsEmulator = true;
        }

        return cachedIsEmulator = false;
    }

    public static final String configFileName2 = StringConstants.encodedString181;

    /**
     * Null when the file is missing or its contents do not parse as a JSON object.
     */
    public static JSONObject readConfigJson() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), configFileName2);
            if (!file.exists()) {
                return null;
            }
            return new JSONObject(StringUtils.readFile(file, StringConstants.encodedString186));
        } catch (Exception e) {
            return null;
        }
    }

    private static volatile String cachedUserAgent;

    /**
     * Loads at most once, since the null test under userAgentLock keeps concurrent callers from
     * loading twice. Below API 17 the agent comes from a new WebView, which must be created on the
     * main thread; on failure a formatted fallback from the release, model and build id is used.
     * notifyAll runs on every call so a thread waiting in getUserAgent wakes whether or not this
     * call did the load.
     */
    private static String loadUserAgent(Context context) {
        synchronized (userAgentLock) {
            if (cachedUserAgent == null) {
                try {
                    // Build.VERSION_CODES.JELLY_BEAN_MR1
                    if (Build.VERSION.SDK_INT < 17) {
                        final WebView defaultWebView = new WebView(context);
                        final WebSettings settings = defaultWebView.getSettings();
                        cachedUserAgent = settings.getUserAgentString();
                    } else {
                        cachedUserAgent = WebSettings.getDefaultUserAgent(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedUserAgent = String.format(StringConstants.encodedString178, Build.VERSION.RELEASE, Build.MODEL, Build.ID);
                }
            }
            userAgentLock.notifyAll();
            return cachedUserAgent;
        }
    }

    private static final Object userAgentLock = new Object();

    /**
     * @throws RuntimeException if not run on main thread and an InterruptedException occurs
     */
    public static String getUserAgent(Context context) throws RuntimeException {
        // Lock-free fast path, possible because cachedUserAgent is volatile.
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }

        // The main thread loads directly, since waiting there for a task posted to itself would
        // never return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return loadUserAgent(context);
        } else {
            synchronized (userAgentLock) {
                if (cachedUserAgent != null) {
                    return cachedUserAgent;
                }

                // Posting while holding the lock means loadUserAgent on the main thread cannot
                // enter its synchronized block, and so cannot call notifyAll, until wait below
                // releases the lock; the signal therefore cannot be missed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUserAgent(context);
                    }
                });

                try {
                    userAgentLock.wait();
                    return cachedUserAgent;
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The stored string, or the fixed default when the key is unset.
     */
    public static String getPreferenceString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(StringConstants.encodedString176, StringConstants.encodedString175);
    }

    /**
     * Returns its argument unchanged.
     */
    public static IntentFilter passFilter(IntentFilter intentFilter) {
        return intentFilter;
    }
}
