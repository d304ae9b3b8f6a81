/*
 * Coordinates ad loading for the whole app through one shared instance. init stores the options,
 * reads a remotely synced CacheSettings, starts each network helper, registers adapter factories
 * under keys and builds one AdLoader per configured placement. Activity lifecycle callbacks and
 * two RepeatTimers turn app events into "chances", which fireChance posts to the main thread so
 * each matching AdLoader can preload. loadAd checks a request against the placement's enabled
 * flag, install age, a random percentage and stored show limits. It then wraps the loaded ad so
 * that show, click and close events feed AdStats and fire further chances. init must run once
 * before loadAd; loadAd must run on the main thread.
 */
package xyz.synovan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.reward.RewardItem;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdManager {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private static final Random random = new Random();

    /**
     * Preferences file handed to the remote config builder in init; it is separate from the file
     * that holds show counts.
     */
    private static final String prefsName = StringConstants.encodedString135;
    /**
     * Preferences file that ShowLimiter instances read in loadAd, using per-placement keys built
     * from the two prefixes below.
     */
    private static final String chancePrefsName = StringConstants.encodedString136;

    /**
     * Each prefix is joined with the placement id, so every placement gets its own count key and
     * last-shown key.
     */
    private static final String shownCountPrefix = StringConstants.encodedString137;
    private static final String lastShownPrefix = StringConstants.encodedString138;

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance that
     * another thread published.
     */
    private static volatile AdManager instance;
    private final Context appContext;
    private final AdSourceRegistry adRegistry = new AdSourceRegistry();
    private final KeyedExpiringCache<String> cache = new KeyedExpiringCache<String>();
    /**
     * Weak keys keep destroyed activities from being held here. Each lifecycle callback overwrites
     * the value with its own marker: 0 on create, 3 on start, 4 on resume, 2 on pause, 1 on stop.
     */
    private final WeakHashMap<Activity, Integer> createdActivities = new WeakHashMap<Activity, Integer>();
    /**
     * Holds only activities between onActivityStarted and onActivityStopped. Its size before each
     * change tells the callbacks whether the app just came to the foreground or went to the
     * background.
     */
    private final WeakHashMap<Activity, Integer> startedActivities = new WeakHashMap<Activity, Integer>();
    /**
     * Set only for an activity whose class declares a UnityPlayer field. getCurrentActivity
     * prefers it over foregroundActivity.
     */
    private WeakReference<Activity> gameActivity = null;
    private WeakReference<Activity> foregroundActivity = null;
    /**
     * Ads listed under an activity are resumed and paused by that activity's lifecycle callbacks;
     * callers fill this map themselves.
     */
    public final WeakHashMap<Activity, List<Ad2>> activityAds = new WeakHashMap<Activity, List<Ad2>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RepeatTimer refreshTimer;
    private final RepeatTimer retryTimer;
    public InitOptions settings;
    public CacheSettings config;
    /**
     * Stays null until applyConfig accepts a non-null config. Until then fireChance returns early
     * and the query methods return 0 or "null".
     */
    private Map<String, AdLoader> placements;
    private final String packageName;

    private AdManager(final Context context) {
        // Only the application context is kept, so the singleton never holds a reference to an
        // activity.
        this.appContext = context.getApplicationContext();
        this.packageName = this.appContext.getPackageName();

        // 初始化 refreshTimer 和 retryTimer
        final Handler handler = this.mainHandler;
        // Started when the app comes to the foreground and stopped when it goes to the background;
        // each tick fires a chance for every placement.
        this.refreshTimer = new RepeatTimer(handler, new RepeatTimer.Callback() {
            @Override
            public boolean onTick() {
                fireChanceAll(StringConstants.encodedString102);
                return false;
            }
        }, 30 * 1000L, 120 * 1000L);
        // The background counterpart of refreshTimer, started by onActivityStopped.
        // applyTimerConfig later assigns baseDelay and maxDelay on both timers from the synced
        // policy.
        this.retryTimer = new RepeatTimer(handler, new RepeatTimer.Callback() {
            @Override
            public boolean onTick() {
                fireChanceAll(StringConstants.encodedString103);
                return false;
            }
        }, 30 * 1000L, 120 * 1000L);
    }

    /**
     * Double-checked locking: the common path returns without locking, and the second check inside
     * the lock stops two threads from each building an instance. AdStats.init runs before the lock
     * on any call that has not yet seen an instance.
     */
    public static AdManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        AdStats.init(context);
        // 线程安全处理
        synchronized (AdManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdManager(context);
            return instance;
        }
    }

    /**
     * Can be called only once, since a second call finds settings set and throws
     * IllegalStateException. It holds the instance lock for the whole setup, so loadAd and the
     * query methods wait until it finishes.
     */
    public final synchronized void init(final InitOptions opt) {
        if (this.settings != null) {
            throw new IllegalStateException();
        }
        this.settings = opt;
        if (!TextUtils.isEmpty(this.settings.testDeviceId)) {
            AdSettings.addTestDevice(this.settings.testDeviceId);
        }
        RemoteConfig.Builder<CacheSettings> dyBuilder = new RemoteConfig.Builder(this.appContext, CacheSettings.class,
                this.settings.appId,
                this.settings.appKey,
                this.settings.secret,
                StringConstants.encodedString001,
                "1.0.219");
        dyBuilder.prefs = this.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        dyBuilder.secondaryKey = StringConstants.encodedString001;
        dyBuilder.analytics = new RemoteConfig.AnalyticsSink() {
            @Override
            public void trackEvent(String type, Map<String, Object> attrs) {
                AdManager.this.onEvent(type, attrs);
            }
        };
        // timeoutMs goes into the remote config retry delay, and the sync interval never drops
        // below five minutes. With the Builder default refreshMs of one hour this gives 3,600,000
        // ms; a refreshMs of 60,000 is raised to 300,000.
        dyBuilder.retryDelay = this.settings.timeoutMs;
        dyBuilder.syncInterval = Math.max(TimeUnit.MINUTES.toMillis(5), this.settings.refreshMs);
        final RemoteConfig<CacheSettings> dynamicConfig = dyBuilder.build();
        // Later config updates arrive through this listener and go through applyConfig, which
        // ignores null values and configs equal to the current one.
        dynamicConfig.addListener(new RemoteConfig.Listener() {
            @Override
            public void onConfigUpdated() {
                final CacheSettings config = dynamicConfig.getValue();
                if (config != null) {
                    applyConfig(config);
                }
            }
        });
        // get returns the config that is available now, which may be null on a first run. A null
        // config yields a default SyncConfig for the timers, but syncConfig itself is still passed
        // to the helpers.
        final CacheSettings config = dynamicConfig.get();
        SyncConfig syncConfig = (config != null) ? config.policy : new SyncConfig();
        applyTimerConfig(syncConfig != null ? syncConfig : new SyncConfig());
        AdmobHelper.initialize(this.appContext, syncConfig);
        BytedanceSdkHelper.initialize(this.appContext, syncConfig);
        GdtSdkHelper.initSdk(this.appContext, syncConfig);
        BaiduSdkHelper.initialize(this.appContext, syncConfig);
        HyHelper.initSdk(this.appContext, syncConfig);
        MintegralHelper.init(this.appContext, syncConfig);
        KuaishouHelper.initKuaishou(this.appContext, syncConfig);
        TaurusxHelper.initialize(this.appContext, syncConfig);

        // 图片加载器尚未初始化时进行初始化
        if (this.settings.showBanners) {
            ImageLoaderConfig iucfg = SdkComponents.getInstance().getConfig();
            if (iucfg == null) {
                ImageLoaderConfig.Builder b = new ImageLoaderConfig.Builder(this.appContext);
                ImageOptions.Builder op = new ImageOptions.Builder();
                op.cacheInMemory(false);
                op.cacheOnDisk(true);
                op.displayer(new SimpleDisplayer());
                b.options(op.build());
                iucfg = b.build();
                SdkComponents.getInstance().init(iucfg);
            }
        }

        // Each adapter factory is stored under a string key in the registry that every AdLoader
        // receives. Two keys map to separate AdmobAdapterFactory instances.
        this.adRegistry.register(StringConstants.encodedString002, new AdmobAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString003, new AdmobAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString004, new DefaultAdapterProvider());
        this.adRegistry.register(StringConstants.encodedString006, new MoPubAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString009, new AppLovinAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString007, new UnityNetworkFactory());
        this.adRegistry.register(StringConstants.encodedString015, new IronSourceAdapterProvider());
        this.adRegistry.register(StringConstants.encodedString008, new ExtraAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString020, new AdNetworkFactory());
        this.adRegistry.register(StringConstants.encodedString021, new VastAdFactory());
        this.adRegistry.register(StringConstants.encodedString022, new AdapterFactory());
        this.adRegistry.register(StringConstants.encodedString023, new ChartboostAdNetwork());
        this.adRegistry.register(StringConstants.encodedString024, new TapjoyAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString025, new ThirdPartyAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString031, new TaurusxAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString026, new BaiduAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString027, new GdtAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString028, new HyAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString029, new MediationAdapterFactory());
        this.adRegistry.register(StringConstants.encodedString030, new KuaishouAdapterProvider());

        // Runs only after every factory is registered, so the registry is complete when the first
        // AdLoaders are created. A null config leaves placements null.
        applyConfig(config);

        // Adds, expirations and takes in the cache each send the same broadcast action, limited to
        // this app's own package.
        this.cache.setListener(new KeyedExpiringCache.Listener<String>() {
            @Override
            public void onAdded(String key, Ad2 ad, long expire) {
                logger.debug("Cache onAdd key:" + key + " ad:" + ad + " expire:" + DateUtils3.formatDateTime(expire));
                // 缓存变更广播
                Intent intent = new Intent(StringConstants.encodedString111);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }

            @Override
            public void onExpired(String key, Ad2 ad, long expireTime) {
                logger.debug("Cache onPurge key:" + key + " ad:" + ad + " expire:" + DateUtils3.formatDateTime(expireTime));

                // 缓存变更广播
                Intent intent = new Intent(StringConstants.encodedString111);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }

            @Override
            public void onTaken(String key, Ad2 ad) {
                logger.debug("Cache onFetch key:" + key + " ad:" + ad);

                // 缓存变更广播
                Intent intent = new Intent(StringConstants.encodedString111);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        });
        ((Application) this.appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Ensures the first-create chance fires only for the first activity created after
            // init, while the per-create chance fires for every activity.
            private boolean loggedStart = false;

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                createdActivities.put(a, 0);
                if (hasUnityPlayer(a)) {
                    gameActivity = new WeakReference<Activity>(a);
                    logger.debug("GameActivity create:" + a);
                }
                // Each callback fires a general chance and then a second one whose name is the
                // event prefix joined with the activity's class name, so placements can react to
                // specific screens.
                if (!loggedStart) {
                    fireChanceAll(StringConstants.encodedString087);
                    loggedStart = true;
                }
                fireChanceAll(StringConstants.encodedString094);
                fireChanceAll(StringConstants.encodedString088 + AdMediationUtils.getClassName(a));

                final CacheSettings config = AdManager.this.config;
                // The network helpers that need an activity are initialized only once a config
                // with a policy exists; their onCreate hook runs either way.
                SyncConfig syncConfig = (config != null) ? config.policy : null;
                if (syncConfig != null) {
                    IronSourceHelper.initIronSource(a, syncConfig);
                    ChartboostHelper.initialize(a, syncConfig);
                }
                ChartboostHelper.onCreate(a);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                createdActivities.remove(a);
                // The weak references are cleared only when the destroyed activity is the one they
                // point at, so destroying another activity keeps the current game or foreground
                // activity.
                if (a == (gameActivity != null ? gameActivity.get() : null)) {
                    gameActivity = null;
                    logger.debug("GameActivity destroy:" + a);
                }
                if (a == (foregroundActivity != null ? foregroundActivity.get() : null)) {
                    foregroundActivity = null;
                    logger.debug("ForegroundActivity destroy:" + a);
                }
                fireChanceAll(StringConstants.encodedString099);
                fireChanceAll(StringConstants.encodedString093 + AdMediationUtils.getClassName(a));
                ChartboostHelper.onDestroy(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (createdActivities.containsKey(a)) {
                    createdActivities.put(a, 4);
                }
                // Resume also updates foregroundActivity, so returning to an activity without a
                // new start still marks it as current.
                foregroundActivity = new WeakReference<Activity>(a);
                logger.debug("ForegroundActivity resume:" + a);
                fireChanceAll(StringConstants.encodedString096);
                fireChanceAll(StringConstants.encodedString090 + AdMediationUtils.getClassName(a));

                IronSourceHelper.onResume(a);
                ChartboostHelper.onResume(a);

                List<Ad2> ads = activityAds.get(a);
                if (ads != null) {
                    for (Ad2 ad1 : ads) {
                        ad1.resume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (createdActivities.containsKey(a)) {
                    createdActivities.put(a, 2);
                }
                fireChanceAll(StringConstants.encodedString097);
                fireChanceAll(StringConstants.encodedString091 + AdMediationUtils.getClassName(a));

                IronSourceHelper.onPause(a);

                ChartboostHelper.onPause(a);

                // Ads attached to this activity through activityAds are paused on pause, just as
                // they get resume on resume.
                List<Ad2> ads = activityAds.get(a);
                if (ads != null) {
                    for (Ad2 ad : ads) {
                        ad.pause();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (createdActivities.containsKey(a)) {
                    createdActivities.put(a, 1);
                }
                // The size is read before removal, so a count of 1 means the last started activity
                // is stopping. The app has gone to the background, so refresh ticks give way to
                // retry ticks.
                int count = startedActivities.size();
                startedActivities.remove(a);
                fireChanceAll(StringConstants.encodedString098);
                fireChanceAll(StringConstants.encodedString092 + AdMediationUtils.getClassName(a));
                if (count == 1) {
                    fireChanceAll(StringConstants.encodedString101);
                    refreshTimer.stop();
                    retryTimer.start();
                }
                ChartboostHelper.onStop(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (createdActivities.containsKey(a)) {
                    createdActivities.put(a, 3);
                }
                // The size is read before insertion, so a count of 0 means this is the first
                // visible activity. The background retry timer stops and the foreground refresh
                // timer starts.
                int count = startedActivities.size();
                startedActivities.put(a, a.getTaskId());
                foregroundActivity = new WeakReference<Activity>(a);
                logger.debug("ForegroundActivity start:" + a);
                fireChanceAll(StringConstants.encodedString095);
                fireChanceAll(StringConstants.encodedString089 + AdMediationUtils.getClassName(a));
                if (count <= 0) {
                    fireChanceAll(StringConstants.encodedString100);
                    retryTimer.stop();
                    refreshTimer.start();
                }

                ChartboostHelper.onStart(a);
            }
        });

        // Fires right after setup; if no config was available, placements is still null and this
        // does nothing.
        fireChanceAll(StringConstants.encodedString085);
    }

    /**
     * Must run on the main thread after init. Every rejection is reported through
     * listener.onAdFailedToLoad with a null ad and a code, and nothing is loaded in that case.
     */
    public final synchronized void loadAd(final Context context, final AdRequest2 req, final AdListener2<Ad2> listener) {
        if (this.settings == null) {
            throw new IllegalStateException();
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalThreadStateException();
        }

        final String placementId = req.adUnitId;
        /* ============== 参数检查 BEGIN =================*/
        final SyncPayload group = (this.config != null && this.config.entryCount() > 0) ? this.config.entries.get(placementId) : null;
        final AdLoader placement = (this.placements != null) ? this.placements.get(placementId) : null;
        // Code 100001 covers three cases: no entry for the unit id, an entry whose enabled flag is
        // false, or no AdLoader built for it.
        if (group == null || !group.enabled || placement == null) {
            listener.onAdFailedToLoad(null, 100001);// 广告源未启用
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // 安装后未满指定时长时不请求
        if (group.expiry > 0) {
            final long elapsedInstallTime = currentTimeMillis - DeviceInfo3.getFirstInstallTime(context);
            if (elapsedInstallTime < group.expiry) {
                listener.onAdFailedToLoad(null, 100010);
                return;
            }
        }
        // level acts as a pass percentage. With level 30, nextInt in 0..99 passes only for 0..29,
        // so about 30% of requests go through. Level 0 always fails with 100003, level 100 or more
        // always passes, and a negative level skips the check.
        final int pLevel = group.level;
        final int nextInt = random.nextInt(100);
        if (pLevel >= 0 && pLevel <= nextInt) {
            listener.onAdFailedToLoad(null, 100003);
            return;
        }
        final ShowLimiter limiter2;
        final SyncPayload group2 = (this.config != null && this.config.entryCount() > 0) ? this.config.entries.get(placementId) : null;
        if (group2 == null) {
            limiter2 = null;
        } else {
            // The limiter is rebuilt on every call from the preferences file and the
            // placement-specific keys. A negative rank becomes Integer.MAX_VALUE, which leaves the
            // count unlimited.
            final SharedPreferences shows = this.appContext.getSharedPreferences(chancePrefsName, Context.MODE_PRIVATE);
            final ShowLimiter limiter3 = new ShowLimiter(shows, shownCountPrefix + placementId, group2.updatedAt,
                    lastShownPrefix + placementId,
                    (group2.rank < 0) ? Integer.MAX_VALUE : group2.rank);
            limiter2 = limiter3;
        }
        // The interval check runs first, so a request that breaks both rules reports 100005 rather
        // than 100004.
        if (limiter2 != null && !limiter2.checkInterval(currentTimeMillis)) {
            listener.onAdFailedToLoad(null, 100005);// 广告显示间隔限制
            return;
        }
        if (limiter2 != null && !limiter2.checkLimit(currentTimeMillis)) {
            listener.onAdFailedToLoad(null, 100004);
            return;
        }
        /* ============== 参数检查 END =================*/
        final AdEventDispatcher<Ad2> dispatcher = new AdEventDispatcher<Ad2>() {
            @Override
            public void onAdStarted(Ad2 ad) {
                super.onAdStarted(ad);
                AdStats.recordStart(placementId);
            }

            @Override
            public void onAdRetry(Ad2 ad, int retry) {
                super.onAdRetry(ad, retry);
                AdStats.recordRetry(placementId, retry);
            }

            @Override
            public void onAdShown(Ad2 a) {
                super.onAdShown(a);
                AdStats.recordShown(placementId);

                // A show is counted toward the limits when the ad is shown, not on impression. It
                // counts against both the placement limiter and the limiter of the shown ad's own
                // config.
                if (limiter2 != null) {
                    limiter2.recordShown();
                }

                // 缓存广告显示
                final AdConfig2 adCfg1 = (AdConfig2) a.getExtra(StringConstants.encodedString148);
                final ShowLimiter limiter4 = AdLoader.createCache(appContext, adCfg1);
                if (limiter4 != null) {
                    limiter4.recordShown();
                }

                // Passing the placement id limits the follow-up chance to this placement's loader,
                // so it can preload the next ad.
                fireChance(StringConstants.encodedString106, placementId);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                super.onAdClicked(ad);
                AdStats.recordClick(placementId);
            }

            @Override
            public void onAdImpression(Ad2 ad) {
                super.onAdImpression(ad);
                AdStats.recordImpression(placementId);
            }

            @Override
            public void onAdLeftApp(Ad2 ad) {
                super.onAdLeftApp(ad);
                AdStats.recordLeftApp(placementId);
            }

            @Override
            public void onUserEarnedReward(Ad2 ad, RewardItem item) {
                super.onUserEarnedReward(ad, item);
                AdStats.recordReward(placementId);
            }

            @Override
            public void onAdClosed(Ad2 ad) {
                super.onAdClosed(ad);
                AdStats.recordClose(placementId);
                fireChance(StringConstants.encodedString107, placementId);
            }
        };
        // Forwards load start and failure unchanged, but on success hands the caller the wrapped
        // ad instead of the raw one.
        AdListener2<Ad2> continuableListener = new AdListener2<Ad2>() {
            @Override
            public void onAdLoadStarted(Ad2 ad) {
                if (listener != null) {
                    listener.onAdLoadStarted(ad);
                }
            }

            @Override
            public void onAdFailedToLoad(Ad2 ad, int code) {
                if (listener != null) {
                    listener.onAdFailedToLoad(ad, code);
                }
            }

            @Override
            public void onAdLoaded(Ad2 ad) {
                Ad2 a = DelegatingAd.wrap(ad, dispatcher);
                if (listener != null) {
                    listener.onAdLoaded(a);
                }
                // 自动展示
                if (req.autoRefresh) {
                    presentAd(context, a, req, listener);
                }
                fireChance(StringConstants.encodedString105, placementId);
            }
        };
        placement.load(context, req, continuableListener);
    }

    /**
     * Refreshes the cached counts of every candidate in the placement's groups, then returns their
     * sum. It returns 0 for an empty id, an unknown placement or a placement with no group.
     */
    public final synchronized int getAdCount(final String pId) {
        if (TextUtils.isEmpty(pId)) {
            return 0;
        }
        final AdLoader placement = (this.placements != null) ? this.placements.get(pId) : null;
        if (placement != null) {
            final SyncPayload group = placement.group;
            if (group != null) {
                final List<AdLoader.Candidate> candidates = AdLoader.collectCandidates(group.groups);
                placement.refreshCounts(candidates);
                return AdLoader.sumCounts(candidates);
            }
        }
        return 0;
    }

    /**
     * Delegates to the placement's pickWeight with the caller's value. It returns 0 when the id is
     * empty or no loader exists.
     */
    public final synchronized int getPlacementValue(final String pId, final int v) {
        if (TextUtils.isEmpty(pId)) {
            return 0;
        }
        final AdLoader placement = (this.placements != null) ? this.placements.get(pId) : null;
        if (placement != null) {
            return placement.pickWeight(v);
        }
        return 0;
    }

    public final synchronized int getMaxShows(final String pId) {
        if (TextUtils.isEmpty(pId)) {
            return 0;
        }
        final AdLoader placement = (this.placements != null) ? this.placements.get(pId) : null;
        final SyncPayload group = (placement != null) ? placement.group : null;
        if (group != null) {
            // Same as getPlacementValue, but the group's version is passed to pickWeight instead
            // of a caller value.
            return placement.pickWeight(group.version);
        }
        return 0;
    }

    /**
     * Lists only candidates with a positive count, one per line, as cache key, "$", retry count, "
     * -> ", count. One candidate with retry 2 and count 3 gives "[\nKEY$2 -> 3\n]"; no candidates
     * gives "[]".
     */
    public final synchronized String getDebugInfo(String pId) {
        if (TextUtils.isEmpty(pId)) {
            return "null";
        }
        AdLoader p = (this.placements != null) ? this.placements.get(pId) : null;
        SyncPayload group = (p != null) ? p.group : null;
        if (group != null) {
            List<AdLoader.Candidate> candidates = AdLoader.collectCandidates(group.groups);
            p.refreshCounts(candidates);

            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (AdLoader.Candidate candidate : candidates) {
                if (candidate == null || candidate.count <= 0) {
                    continue;
                }
                sb.append("\n");
                sb.append(AdLoader.buildCacheKey(p.adUnitId, candidate.groupIndex, candidate.itemIndex, candidate.item) +
                        "$" + candidate.item.retryCount + " -> " + candidate.count);

            }
            // A length above 1 means at least one entry follows the opening bracket, so the
            // closing bracket goes on its own line.
            if (sb.length() > 1) {
                sb.append("\n");
            }
            sb.append("]");

            return sb.toString();
        }
        return "null";
    }

    /**
     * Not synchronized; it reads the two weak references set by the lifecycle callbacks and may
     * return null when neither activity is still alive.
     */
    public final Activity getCurrentActivity() {
        Activity a = null;
        if (this.gameActivity != null) {
            a = this.gameActivity.get();
        }
        if (a != null) {
            return a;
        }
        if (this.foregroundActivity != null) {
            a = this.foregroundActivity.get();
        }
        return a;
    }

    /**
     * The Long extra is a delay in milliseconds. With 1500, a spinner overlay is added to the
     * activity's content view and show runs 1.5 seconds later. A missing or non-positive value, no
     * current activity or no container means the ad shows at once.
     */
    public static void presentAd(final Context context, final Ad2 ad, final AdRequest2 req, final AdListener2<Ad2> listener) {
        Long l = (Long) ad.getExtra(StringConstants.encodedString164);
        if (l != null && l > 0) {
            Activity a = AdManager.getInstance(context).getCurrentActivity();
            final ViewGroup container = findContentView(a);
            if (container == null) {
                ad.show(req, listener);
                return;
            }
            // The overlay is inflated with attachToRoot false and added by hand, so
            // container.removeView can later take it out as one view.
            final ViewGroup anim = (ViewGroup) LayoutInflater.from(context).inflate(AppResources.TripleIds.first, container, false);
            final View rotateImageView = anim.findViewById(AppResources.OctetIds.third);
            Animation ra = AnimationUtils.loadAnimation(context, AppResources.SingleId.value);
            LinearInterpolator lin = new LinearInterpolator();
            ra.setInterpolator(lin);
            container.addView(anim);
            rotateImageView.setAnimation(ra);
            anim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The overlay is removed only after show has been called.
                    ad.show(req, listener);
                    container.removeView(anim);
                    rotateImageView.clearAnimation();
                }
            }, l);
        } else {
            ad.show(req, listener);
        }
    }

    /**
     * Tries three containers in turn: the activity's UnityPlayer view, the android.R.id.content
     * view, then the window's decor view. Any failure in the last step gives null.
     */
    private static ViewGroup findContentView(final Activity a) {
        if (a == null) {
            return null;
        }
        final ViewGroup unityView = findUnityPlayerView(a);
        if (unityView != null) {
            return unityView;
        }

        final ViewGroup androidView = (ViewGroup) a.findViewById(android.R.id.content);
        if (androidView != null) {
            return androidView;
        }

        try {
            ViewGroup v = (ViewGroup) a.getWindow().getDecorView();
            return v;
        } catch (Throwable ignored) {
            /* ignored */
        }
        return null;
    }

    /**
     * getDeclaredFields sees only fields declared on the activity's own class, not inherited ones.
     * The first UnityPlayer-typed field is returned even when its value is null, which makes
     * findContentView fall back to the content view.
     */
    private static ViewGroup findUnityPlayerView(final Activity a) {
        try {
            final Class<?> activity = a.getClass();
            final Field[] fields = activity.getDeclaredFields();
            for (Field f : fields) {
                if (f.getType() == UnityPlayer.class) {
                    f.setAccessible(true);
                    UnityPlayer unityPlayer = (UnityPlayer) f.get(a);
                    return unityPlayer;
                }
            }
        } catch (Throwable ignored) {
            /**ignored*/
        }
        return null;
    }

    /**
     * 投递到主线程执行（异步）
     */
    public final synchronized void fireChance(final String chance, final String pid) {
        logger.debug("postChance chance:" + chance + " placementId:" + pid);
        if (this.placements == null) {
            return;
        }
        // Posted rather than run inline, and placements is read again inside the runnable, because
        // applyConfig may replace the map before the post runs.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Expired entries are purged before any loader runs, so loaders do not count stale
                // cached ads.
                cache.removeExpired();
                Map<String, AdLoader> m = placements;
                if (m == null) {
                    return;
                }
                final Set<String> keys = m.keySet();
                for (String k : keys) {
                    final AdLoader p = m.get(k);
                    if (p == null) {
                        continue;
                    }
                    // 广告位过滤
                    if (!TextUtils.isEmpty(pid) && !pid.equals(k)) {
                        continue;
                    }
                    // Loaders get the current activity when one is alive and the application
                    // context otherwise.
                    Context a = getCurrentActivity();
                    if (a == null) {
                        a = appContext;
                    }
                    p.loadWithPriority(a, chance, null);
                }
            }
        });
    }

    public final synchronized void fireChanceAll(final String chance) {
        fireChance(chance, null);
    }

    /**
     * Called from init and from the remote config listener. A null config or one equal to the
     * current config leaves the loaders untouched; any other config replaces the whole placements
     * map with freshly built loaders.
     */
    private void applyConfig(final CacheSettings cfg) {
        if (logger.isDebugEnabled()) {
            logger.debug("config:" + StructSerializer.toJsonString(cfg));
        }
        if (cfg == null) {
            logger.warn("config not valid:" + StructSerializer.toJsonString(cfg));
            return;
        }
        if (this.config != null && this.config.isSameAs(cfg)) {
            logger.debug("config not changed!");
            return;
        }
        this.config = cfg;

        // The policy is copied into a new SyncConfig, so the object handed to AdmobHelper, every
        // AdLoader and the timers is not the one held by the config. Without a policy, defaults
        // are used.
        SyncConfig syncConfig = (this.config != null && this.config.hasPolicy()) ? new SyncConfig(this.config.policy) : new SyncConfig();
        AdmobHelper.setSettings(syncConfig);

        Map<String, AdLoader> observers = new HashMap<String, AdLoader>();
        if (this.config.entryCount() > 0) {
            // 预生成额外请求参数
            HashMap<String, Object> extra = new HashMap<String, Object>();
            AdMediationUtils.setSecondStringExtra(extra, this.settings.userId);
            AdMediationUtils.setBooleanExtra(extra, this.settings.testMode);
            AdMediationUtils.setFourthStringExtra(extra, this.settings.appKey);
            AdMediationUtils.setTestDeviceId(extra, this.settings.testDeviceId);

            for (String k : this.config.entries.keySet()) {
                SyncPayload group = this.config.entries.get(k);
                observers.put(k, new AdLoader(this.appContext, this.adRegistry, this.cache, k, syncConfig, group, extra));
            }
        }
        // A config with no entries leaves an empty map rather than null, so fireChance still posts
        // but finds nothing to load.
        this.placements = observers;

        applyTimerConfig(syncConfig);
    }

    /**
     * The base delays are clamped at zero and the maximum delays at 10 seconds minimum. For
     * example, a requestTimeout of 5000 gives refreshTimer.maxDelay 10000, and a negative
     * retryStep gives retryTimer.baseDelay 0.
     */
    private void applyTimerConfig(SyncConfig policy) {
        if (policy == null) {
            return;
        }
        refreshTimer.baseDelay = Math.max(0, policy.retryBaseDelay);
        refreshTimer.maxDelay = Math.max(10 * 1000, policy.requestTimeout);
        retryTimer.baseDelay = Math.max(0, policy.retryStep);
        retryTimer.maxDelay = Math.max(10 * 1000, policy.maxBackoff);
    }

    /**
     * Receives events from the remote config analytics sink and passes them to the app's
     * EventListener. It only logs when no listener was given at init.
     */
    void onEvent(String eventId, Map<String, Object> attrs) {
        if ((this.settings == null) || (this.settings.eventListener == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug("onEvent no provider eventId:" + eventId + " params:" + attrs);
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("onEvent eventId:" + eventId + " params:" + attrs);
        }
        this.settings.eventListener.onEvent(eventId, attrs);
    }

    /**
     * Same reflective scan as findUnityPlayerView, but it only reports whether such a field is
     * declared and never reads its value.
     */
    private static boolean hasUnityPlayer(Activity a) {
        try {
            final Field[] fields = a.getClass().getDeclaredFields();
            for (Field f : fields) {
                if (f.getType() == UnityPlayer.class) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
            /**ignored*/
        }
        return false;
    }

    public interface EventListener {
        void onEvent(String k, Map<String, Object> ps);
    }

    /**
     * Immutable once built. init reads the keys and secret for remote config, timeoutMs and
     * refreshMs for sync timing, testDeviceId and showBanners for setup, and the rest when
     * building request extras.
     */
    public static final class InitOptions {
        public final EventListener eventListener;
        public final String appId;
        public final String appKey;
        public final String secret;
        public final long timeoutMs;
        public final long refreshMs;
        public final String userId;
        public final String testDeviceId;
        public final boolean testMode;
        public final boolean showBanners;
        public final String channel;

        private InitOptions(EventListener intl, String aId, String key, String secret, long timeout, long refresh,
                            String userId,
                            String testDeviceId,
                            boolean testMode, boolean showBanners, String channel) {
            this.eventListener = intl;
            this.appId = aId;
            this.appKey = key;
            this.secret = secret;
            this.timeoutMs = timeout;
            this.refreshMs = refresh;
            this.userId = userId;
            this.testDeviceId = testDeviceId;
            this.testMode = testMode;
            this.showBanners = showBanners;
            this.channel = channel;
        }

        /**
         * build copies the fields as they are, without checks. Unset fields keep the defaults
         * below: a 0 timeout, a one-hour refresh and banners on.
         */
        public static final class Builder {
            public EventListener eventListener;
            public String appId;
            public String appKey;
            public String secret;
            public long timeoutMs = 0;
            public long refreshMs = TimeUnit.HOURS.toMillis(1);
            public String userId;
            public String testDeviceId;
            public boolean testMode;
            public boolean showBanners = true;
            public String channel;

            public InitOptions build() {
                return new InitOptions(eventListener, appId, appKey, secret, timeoutMs, refreshMs, userId, testDeviceId,
                        testMode, showBanners, channel);
            }
        }
    }
}
