/*
 * Holds the SDK's global flags and configs, which ad loaders read through the getters, and
 * performs the SDK's startup and teardown. init() stores the application context and app id on
 * every call but runs the setup block only while inited is false, under the instance lock:
 * preferences, user id, ad config, download manager, an image loader built from a filled-in
 * builder, ad id lookup on a background thread and lifecycle callbacks. In the main process it
 * also starts event reporting, requests the global config and schedules the report timer.
 * release() destroys the ads the factory created and tears down the image loading engine.
 * Per-network debug and test flags override the global ones.
 */
package xyz.synovan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAdsConfiguration;
import com.taurusx.ads.core.api.ad.BannerAdView;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.taurusx.ads.core.api.ad.nativead.NativeAd;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.constant.DownloadNetwork;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.segment.Segment;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.framework.IFramework;
import com.taurusx.ads.core.internal.utils.SpUtil;
import com.taurusx.ads.core.libs.download.DownloadManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdsFramework implements IFramework {
    private final String logTag = "TaurusXAds";
    /**
     * Application context set by init(); null before the first call, and read by AdIdInitTask and
     * getUid().
     */
    Context context;
    private String appId;
    private boolean gdprConsent;
    private boolean logEnable;
    private boolean testMode;
    private boolean networkDebugMode;
    private boolean networkTestMode;
    /**
     * Per-network overrides; a network with no entry falls back to networkDebugMode or
     * networkTestMode.
     */
    private Map<Network, Boolean> networkDebugModes = new HashMap<>();
    private Map<Network, Boolean> networkTestModes = new HashMap<>();
    private NetworkConfigs globalNetworkConfigs;
    private String testServer;
    private Segment segment;
    /**
     * setDownloadConfirmNetwork only replaces this with a value listed in
     * DownloadNetwork.allNetworkList().
     */
    private int downloadConfirmNetwork = 1;
    private LineItemFilter lineItemFilter;
    /**
     * Set at the end of every init() call and never reset, even by release(), so any later init()
     * skips the one-time setup.
     */
    private boolean inited;
    /**
     * Drives ReportTimerTask once init() schedules it, and is cancelled in release(); a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    private Timer refreshTimer = new Timer();
    /**
     * 5 × 60 × 1000 = 300000 ms between report timer runs.
     */
    private final int refreshIntervalMs = 5 * 60 * 1000;
    /**
     * Lets startReporting() report the app event at most once per instance, whether a global
     * config already available at init or the first request callback triggers it.
     */
    private boolean globalRequested;

    @Override
    public final boolean isInited() {
        return inited;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final String getUid() {
        return UidProvider.getUid(context);
    }

    @Override
    public final void setGdprConsent(boolean gdprConsent) {
        LogUtil.d(logTag, "setGdprConsent: " + gdprConsent);
        this.gdprConsent = gdprConsent;
    }

    @Override
    public final boolean isGdprConsent() {
        return gdprConsent;
    }

    @Override
    public final void setLogEnable(boolean logEnable) {
        LogUtil.d(logTag, "setLogEnable: " + logEnable);
        this.logEnable = logEnable;
    }

    @Override
    public final boolean isLogEnable() {
        return logEnable;
    }

    @Override
    public final void setTestMode(boolean testMode) {
        LogUtil.d(logTag, "setTestMode: " + testMode);
        this.testMode = testMode;
    }

    @Override
    public final boolean isTestMode() {
        return testMode;
    }

    @Override
    public final void setTestServer(String testServer) {
        LogUtil.d(logTag, "setTestServer: " + testServer);
        this.testServer = testServer;
    }

    @Override
    public final String getTestServer() {
        return testServer;
    }

    @Override
    public final void setNetworkDebugMode(boolean bool) {
        LogUtil.d(logTag, "setNetworkDebugMode: " + bool);
        this.networkDebugMode = bool;
    }

    @Override
    public final void setNetworkDebugMode(Network network, boolean bool) {
        // The network's name is read for the log, so a null network throws here before the map is
        // touched.
        LogUtil.d(logTag, "setNetworkDebugMode: " + network.getNetworkName() + ", " + bool);
        networkDebugModes.put(network, bool);
    }

    @Override
    public final boolean isNetworkDebugMode(Network network) {
        // containsKey is checked before get, so a stored false beats a global true. Example: with
        // networkDebugMode false and an entry (N, true), N reports true and every other network
        // false.
        if (networkDebugModes.containsKey(network)) {
            return networkDebugModes.get(network);
        } else return networkDebugMode;
    }

    @Override
    public final void setNetworkTestMode(boolean bool) {
        LogUtil.d(logTag, "setNetworkTestMode: " + bool);
        this.networkTestMode = bool;
    }

    @Override
    public final void setNetworkTestMode(Network network, boolean bool) {
        LogUtil.d(logTag, "setNetworkTestMode: " + network.getNetworkName() + ", " + bool);
        networkTestModes.put(network, bool);
    }

    @Override
    public final boolean isNetworkTestMode(Network network) {
        // Same rule as isNetworkDebugMode: an explicit entry wins, otherwise the global
        // networkTestMode applies.
        if (networkTestModes.containsKey(network)) {
            return networkTestModes.get(network);
        } else return networkTestMode;
    }

    @Override
    public final void setGlobalNetworkConfigs(NetworkConfigs globalNetworkConfigs) {
        LogUtil.d(logTag, "setGlobalNetworkConfigs");
        this.globalNetworkConfigs = globalNetworkConfigs;
    }

    @Override
    public final NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public final void setSegment(Segment segment) {
        LogUtil.d(logTag, "setSegment: " + (segment != null ? segment : ""));
        this.segment = segment;
    }

    @Override
    public final Segment getSegment() {
        return segment;
    }

    @Override
    public final void setDownloadConfirmNetwork(int mobileType) {
        // A value outside the list is logged as an error and ignored, so the previous value
        // (initially 1) stays.
        if (DownloadNetwork.allNetworkList().contains(mobileType)) {
            this.downloadConfirmNetwork = mobileType;
            LogUtil.d(logTag, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(mobileType));
        } else {
            LogUtil.e(logTag, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(mobileType) + " not in DownloadNetwork");
        }
    }

    @Override
    public final int getDownloadConfirmNetwork() {
        return downloadConfirmNetwork;
    }

    @Override
    public final void setLineItemFilter(LineItemFilter filter) {
        // Passing null clears the filter without the warning.
        if (filter != null) {
            LogUtil.e(logTag, "Attention! setLineItemFilter() is for local test use");
        }
        this.lineItemFilter = filter;
    }

    @Override
    public final LineItemFilter getLineItemFilter() {
        return lineItemFilter;
    }

    @Override
    @Deprecated
    public final void initialize(Context context, TaurusXAdsConfiguration configuration) {
        // init runs first so the context and app id exist before the configuration's flags and
        // segment are applied; each setter overwrites whatever was set before.
        init(context, configuration.getAppId());
        setLogEnable(configuration.isLogEnable());
        setTestMode(configuration.isTestMode());
        setTestServer(configuration.getTestServer());
        setSegment(configuration.getSegment());
    }

    @Override
    public final void init(final Context context, String appId) {
        // The lock is the same instance monitor startReporting() uses, so concurrent init calls
        // run one after another and only the first performs the setup.
        synchronized (AdsFramework.this) {
            // The application context is kept rather than the caller's, and both fields are
            // replaced on every call, even when already inited.
            AdsFramework.this.context = context.getApplicationContext();
            AdsFramework.this.appId = appId;
            if (!inited) {
                // Preferences are initialized before the version and first-launch values below are
                // written through them.
                SpUtil.getDefault().init(this.context);
                UidProvider.getUid(this.context);

                AdsInitializer.init(context);

                // The returned instance is discarded; the call only makes sure the config manager
                // singleton exists before the steps below use it.
                AdConfigManager.getInstance();

                // The version name is written on each run of the one-time setup, replacing the
                // stored one.
                SpUtil.getDefault().putString("version", DeviceInfo3.getVersionName(context));
                long firstLaunch = SpUtil.getDefault().getLong("first_launch_time");
                // The launch time is stored only while the saved value is 0, so later launches
                // keep the first timestamp.
                if (firstLaunch == 0) {
                    SpUtil.getDefault().putLong("first_launch_time", System.currentTimeMillis());
                }

                // Download related
                DownloadManager.getInstance().init(AdsFramework.this.context);

                // Image Loader
                Context config = AdsFramework.this.context;

                // Options for the image loading
                ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
                optionsBuilder.cacheInMemory = true;
                optionsBuilder.cacheOnDisk = true;
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving decoded
                // bitmap memory.
                Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
                if (bitmapConfig == null) {
                    throw new IllegalArgumentException("bitmapConfig can't be null");
                }
                optionsBuilder.decodingOptions.inPreferredConfig = bitmapConfig;
                optionsBuilder.decodeStrategy = ImageDecodeStrategy.DEFAULT;
                ImageOptions options = optionsBuilder.build();

                // Set the configuration for the image loading
                ImageLoaderConfig.Builder configBuilder = new ImageLoaderConfig.Builder(config);
                // If a disk cache is already on the builder, the diskCacheSize set next has no
                // effect, because the default disk cache is only built when none exists.
                if (configBuilder.diskCache != null) {
                    ImageLoaderLog.warnDiskCacheOverride();
                }
                // 52428800 = 50 × 1048576 bytes, the limit handed to the default disk cache.
                configBuilder.diskCacheSize = 52428800L;
                configBuilder.options = options;
                // Each missing component gets a default; an executor already on the builder is
                // flagged custom so release() leaves it running instead of calling shutdownNow().
                if (configBuilder.taskExecutor == null) {
                    configBuilder.taskExecutor = ImageLoaderDefaults.createExecutor(
                            configBuilder.poolSize, configBuilder.threadPriority, configBuilder.queueType);
                } else {
                    configBuilder.customTaskExecutor = true;
                }
                // The second executor uses the same pool size, priority and queue type, and
                // release() applies the same custom-flag rule to it.
                if (configBuilder.cachedTaskExecutor == null) {
                    configBuilder.cachedTaskExecutor = ImageLoaderDefaults.createExecutor(
                            configBuilder.poolSize, configBuilder.threadPriority, configBuilder.queueType);
                } else {
                    configBuilder.customCachedTaskExecutor = true;
                }
                if (configBuilder.diskCache == null) {
                    // A file name generator must exist before createDiskCache receives it.
                    if (configBuilder.fileNameGenerator == null) {
                        configBuilder.fileNameGenerator = new DefaultFileNameGenerator();
                    }
                    configBuilder.diskCache = ImageLoaderDefaults.createDiskCache(configBuilder.context,
                            configBuilder.fileNameGenerator, configBuilder.diskCacheSize, configBuilder.diskCacheFileCount);
                }
                if (configBuilder.memoryCache == null) {
                    Context cacheContext = configBuilder.context;
                    int memoryCacheSize = configBuilder.memoryCacheSize;
                    // Example: a memory class of 256 without largeHeap gives 256 × 1048576 / 8 =
                    // 33554432 bytes, 32 MiB, for the size-limited memory cache.
                    if (memoryCacheSize == 0) {
                        // Default size: an eighth of the app's memory class (large heap if requested)
                        ActivityManager activityManager = (ActivityManager) cacheContext.getSystemService(Context.ACTIVITY_SERVICE);
                        int memoryClass = activityManager.getMemoryClass();
                        // The large memory class is used only on API 11 and later and only when
                        // the application's flags include FLAG_LARGE_HEAP.
                        memoryCacheSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                                && (cacheContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                                ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
                    }
                    configBuilder.memoryCache = new SizeLimitedMemoryCache(memoryCacheSize);
                }
                // Wrapping runs after the memory cache is settled, so a cache supplied on the
                // builder is wrapped as well as the default one.
                if (configBuilder.useKeyComparator) {
                    configBuilder.memoryCache = new KeyComparingMemoryCache(configBuilder.memoryCache, new CacheKeyComparator());
                }
                if (configBuilder.downloader == null) {
                    Context downloaderContext = configBuilder.context;
                    configBuilder.downloader = new DefaultImageDownloader(downloaderContext);
                }
                if (configBuilder.decoder == null) {
                    boolean verboseLogging = configBuilder.verboseLogging;
                    configBuilder.decoder = new DefaultImageDecoder(verboseLogging);
                }
                if (configBuilder.options == null) {
                    configBuilder.options = new ImageOptions.Builder().build();
                }
                ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig(configBuilder, (byte) 0);

                // Init the image loading components
                SdkComponents.getInstance().init(imageLoaderConfig);

                // Init Ad Id
                Executors.newCachedThreadPool().execute(new AdIdInitTask(this));

                // Register ActivityLifecycleCallbacks
                ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));

                // Event reporting, the global config request and the report timer run only in the
                // main process; other processes end init without them.
                if (!isMainProcess(this.context)) {
                    LogUtil.e(logTag, "Don't report ad event in non-main process");
                } else {
                    EventConfig global = AdConfigManager.getInstance().getGlobal(this.context);
                    // A global config already available from AdConfigManager with a non-empty
                    // event URL starts reporting at once, without waiting for the request below.
                    if (global != null && !TextUtils.isEmpty(global.getEventUrl())) {
                        startReporting();
                    }
                    // Its callback calls startReporting() again, which globalRequested turns into
                    // a no-op when reporting has already started.
                    requestGlobalConfig();
                    // A delay of 0 runs ReportTimerTask at once on the timer thread, then every
                    // 300000 ms.
                    refreshTimer.scheduleAtFixedRate(new ReportTimerTask(this), 0, refreshIntervalMs);
                    EventReporter.getInstance().start(this.context);
                }
            } else {
                LogUtil.d(logTag, "Has Do Init...");
            }
            if (!TextUtils.isEmpty(this.appId)) {
                // Only the first 18 characters are logged: a 30-character id prints 18 characters
                // followed by "...", a 10-character id prints all 10.
                LogUtil.d(logTag, "Init with AppId: " + this.appId.substring(0, (this.appId.length() > 18) ? 18 : this.appId.length()) + "...");
            } else {
                LogUtil.e(logTag, "You can't init with Empty AppId");
            }
            // Set even when appId is empty, so an init with an empty id still counts as done.
            inited = true;
        }
    }

    private static boolean isMainProcess(Context context) {
        // The package name is the fallback when the application info lookup throws.
        String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The manifest's process name for the application, which can differ from the package
            // name when the application declares its own process.
            packageName = applicationInfo.processName;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        LogUtil.d("TaurusXAds", "Init: main processName: " + packageName);
        String currentProcessName = ProcessNameProvider.getProcessName(context);
        LogUtil.d("TaurusXAds", "Init: current ProcessName: " + currentProcessName);
        // True only when the current process name equals that name exactly.
        return currentProcessName.equals(packageName);
    }

    private void requestGlobalConfig() {
        AdConfigManager.getInstance().requestGlobal(context, new AdConfigManager.ConfigCallback() {
            @Override
            public void onGlobalLoaded(EventConfig eventConfig) {
                // A null config counts as failure: a retry is posted on the main looper after 2 ×
                // 60 × 1000 = 120000 ms, and each further failure posts another, with no limit.
                if (eventConfig == null) {
                    LogUtil.d(logTag, "request Global Failed, need rety");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(logTag, "retry request Global after 120s");
                            requestGlobalConfig();
                        }
                    }, 2 * 60 * 1000);
                } else {
                    LogUtil.d(logTag, "request Global success");
                }
                // Runs on failure as well as success, so the app event is reported even when the
                // global config could not be fetched; globalRequested keeps it to one report.
                startReporting();
            }
        });
    }

    private synchronized void startReporting() {
        if (!globalRequested) {
            globalRequested = true;
            EventReporter.reportAppEvent();
        }
    }

    @Override
    public final void onBackPressed(Activity activity) {
        LogUtil.d(logTag, "onBackPressed");
        // Back presses reach the same dispatcher as the activity callbacks registered in init().
        LifecycleDispatcher.getInstance().onBackPressed(activity);
    }

    @Override
    public final void release() {
        LogUtil.d(logTag, "release");
        // The factory is captured before its static instance is cleared, so the loop below still
        // reaches the ads it created.
        AdFactory adFactory = AdFactory.getInstance();
        AdFactory.instance = null;
        Collection<Object> ads = adFactory.ads.values();
        if (!ads.isEmpty()) {
            // Each ad is destroyed through the first type it matches; objects of any other type
            // are skipped, and clear() drops every entry afterwards.
            for (Object ad : ads) {
                if (ad instanceof BannerAdView) {
                    ((BannerAdView) ad).destroy();
                    continue;
                }
                if (ad instanceof NativeAd) {
                    ((NativeAd) ad).destroy();
                    continue;
                }
                if (ad instanceof InterstitialAd) {
                    ((InterstitialAd) ad).destroy();
                    continue;
                }
                if (ad instanceof RewardedVideoAd) {
                    ((RewardedVideoAd) ad).destroy();
                    continue;
                }
                if (ad instanceof MixViewAd) {
                    ((MixViewAd) ad).destroy();
                    continue;
                }
                if (ad instanceof MixFullScreenAd) {
                    ((MixFullScreenAd) ad).destroy();
                    continue;
                }
                if (ad instanceof SplashAd) {
                    ((SplashAd) ad).destroy();
                    continue;
                }
                if (ad instanceof FeedList) {
                    ((FeedList) ad).destroy();
                }
            }
        }
        adFactory.ads.clear();

        SdkComponents sdkComponents = SdkComponents.getInstance();
        if (sdkComponents.config != null) {
            ImageLoaderLog.logRelease();
        }
        ImageLoadEngine engine = sdkComponents.engine;
        // Without an engine the method returns here, leaving the refresh timer and image executors
        // as they are.
        if (engine == null) {
            return;
        }
        refreshTimer.cancel();
        // Only executors created in init() are shut down; ones flagged custom were supplied on the
        // builder and stay running.
        if (!engine.config.customTaskExecutor) {
            ((ExecutorService) engine.taskExecutor).shutdownNow();
        }
        if (!engine.config.customCachedTaskExecutor) {
            ((ExecutorService) engine.cachedTaskExecutor).shutdownNow();
        }
        // Pending tasks and load locks are cleared and the disk cache closed before both
        // references are nulled, so SdkComponents holds neither config nor engine afterwards.
        engine.pendingTasks.clear();
        engine.loadLocks.clear();
        sdkComponents.config.diskCache.close();
        sdkComponents.engine = null;
        sdkComponents.config = null;
    }

    @Override
    public final int getVersionCode() {
        return 121;
    }
}
