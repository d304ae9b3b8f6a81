/*
 * Exposes a static API that Unity code calls to load and present ads, hide them and query ad
 * caches, handing most of the work to the AdManager singleton on the main thread. init stores the
 * config, starts the manager, and registers two things: an activity lifecycle hook that shows a
 * splash ad, and a broadcast receiver that relays connectivity, mediation and cache changes to
 * Unity through Analytics3.sendMessage. Shared static state links the methods: currentConfig gates
 * the ad calls through isReady, and playerRef, set by bindPlayer, supplies the Unity view that
 * hosts the splash, banner and recommend containers. The count and info getters block the caller
 * until a main-thread task fills a holder. Each show method returns a fresh session UUID at once
 * and reports lifecycle events later through reportEvent and, for show, through sendMessage.
 */
package xyz.synovan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.reward.RewardItem;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnityAdsBridge {
    static final Logger logger = LoggerFactory.getLogger(EventNames.TAG);
    /**
     * Bound to the main looper. Ad manager calls and view changes are posted here so they run on
     * the UI thread, whatever thread the Unity caller is on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context saved by init. It is null until init runs; the ad calls reach it only
     * after isReady passes, which also needs init.
     */
    static Context appContext;
    /**
     * Weak, so the bridge does not keep the player view alive. Every reader checks get() for null
     * and skips its view work when the player is gone.
     */
    private static WeakReference<UnityPlayer> playerRef;
    /**
     * Per-placement refresh state for getCacheCountThrottled. Lookups and inserts happen under
     * this map's lock, while the state fields themselves are written outside it.
     */
    private static final HashMap<String, ThrottleState> throttleStates = new HashMap<String, ThrottleState>();

    /**
     * Parses the JSON into AdConfig3 and keeps it in currentConfig before checking enabled. A
     * disabled config is therefore stored and isReady stays false, and the manager, the lifecycle
     * callbacks and the receiver are never set up. This must run before any other method here does
     * real work.
     */
    public static void init(Context context, JSONObject json) {
        appContext = context.getApplicationContext();
        currentConfig = StructSerializer.fromJson(json,
                AdConfig3.class);
        logger.debug("init:" + StructSerializer.toJsonString(currentConfig));
        if (!currentConfig.enabled) return;
        AdManager.InitOptions.Builder builder = new AdManager.InitOptions.Builder();
        // Every manager event is passed on unchanged to the analytics tracker.
        builder.eventListener = new AdManager.EventListener() {

            @Override
            public void onEvent(String name, Map<String, Object> params) {
                AnalyticsManager2
                        .trackEvent2(name, params);
            }
        };
        builder.appId = currentConfig.appId;
        builder.appKey = currentConfig.appKey;
        builder.secret = currentConfig.secret;
        // User id and test device id are set only when the config has them, leaving the builder
        // defaults otherwise.
        if (currentConfig.hasUserId()) {
            builder.userId = currentConfig.userId;
        }
        if (currentConfig.hasTestDeviceId()) {
            builder.testDeviceId = currentConfig.testDeviceId;
        }
        // testMode comes from the config only when the fourth flag is set; otherwise the builder
        // keeps its default.
        if (currentConfig.flags[3])
            builder.testMode = currentConfig.testMode;
        builder.showBanners = true;
        AdManager.getInstance(appContext)
                .init(builder.build());
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // Posting defers the splash work to a later main-loop turn, after the current
                // create dispatch has finished.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the created activity holds no Unity player, nothing is bound and no
                        // splash is tried.
                        UnityPlayer unityPlayer = Analytics3.getUnityPlayer(activity);
                        if (unityPlayer == null) return;
                        // Binding here replaces any earlier player reference, so later banner and
                        // recommend calls use the player of the newest such activity.
                        if (!bindPlayer(unityPlayer)) return;
                        final String placement = "splash";
                        // A fresh UUID ties together the log lines and analytics events of this
                        // one splash attempt.
                        final String session = UUID.randomUUID().toString();
                        logger.debug("showSplash: session:" + session + " placement:" + placement);
                        if (!isReady()) return;
                        final long startTime = SystemClock.elapsedRealtime();
                        Map<String, Object> eventParams = new HashMap<String, Object>();
                        eventParams.put(EventNames.KEY_SESSION, session);
                        eventParams.put(EventNames.KEY_PLACEMENT, placement);
                        eventParams.put(EventNames.KEY_AD_PLACEMENT, placement);
                        // The show event is reported with startTime -1, so it carries no elapsed
                        // time. The load and display callbacks pass startTime and get an elapsed
                        // field.
                        reportEvent(EventNames.EVENT_SHOW, placement, placement, eventParams, -1L);
                        // Looks up or creates the splash container inside the bound player; the
                        // result is null only when the player reference is gone.
                        final ViewGroup adSplashContainer = getSplashContainer();
                        if (adSplashContainer == null) {
                            logger.debug("showSplash no adSplashContainer: session:" + session + " placement:" + placement );
                            return;
                        }
                        // The builder takes the activity context when one is known and falls back
                        // to the application context otherwise. setFlag returns the builder whose
                        // fields are set next, so the later assignments go on its result.
                        AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(getActivityContext(),
                                placement);
                        builder.container = adSplashContainer;
                        AdRequest2.AdRequestBuilder flagged = builder.setFlag(true);
                        flagged.testMode = false;
                        flagged.autoRefresh = false;
                        final AdRequest2 request = flagged.build();
                        // A final alias lets the listener read the same map. Every timed event of
                        // this splash writes into it, so its elapsed field holds the value from
                        // the latest reported event.
                        final Map<String, Object> eventParams0 = eventParams;
                        AdManager.getInstance(appContext).loadAd(getActivityContext(),
                                request, new AdListener2<Ad2>() {

                                    @Override
                                    public void onAdLoadStarted(Ad2 adRequest) {
                                        logger.debug("showSplash onLoad: session:" + session + " placement:" + placement );
                                        reportEvent(AdEvents.EVENT_LOAD, placement, placement, eventParams0,
                                                startTime);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad2 adRequest) {
                                        logger.debug("showSplash onLoaded: session:" + session + " placement:" + placement );
                                        reportEvent(AdEvents.EVENT_LOADED, placement, placement, eventParams0,
                                                startTime);
                                        // Clears the container before presenting, so only the
                                        // newly loaded ad is shown in it.
                                        adSplashContainer.removeAllViews();
                                        // same request, presented under the given placement
                                        AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(request.context,
                                                placement);
                                        builder.container = request.getContainer();
                                        builder.adSize = request.adSize;
                                        AdRequest2.AdRequestBuilder copy = builder.setFlag(request.consent);
                                        copy.autoRefresh = request.autoRefresh;
                                        AdRequest2 request2 = copy.build();
                                        // Passing this listener again routes the shown, click,
                                        // impression, leave and close callbacks of the presented
                                        // ad back to the handlers below.
                                        AdManager.presentAd(appContext, adRequest,
                                                request2, this);
                                    }


                                    @Override
                                    public void onAdFailedToLoad(Ad2 adRequest,
                                                                 int errorCode) {
                                        logger.debug("showSplash onFailed: session:" + session + " placement:" + placement + " code:" + errorCode);
                                        // On a failed load the container is hidden so an empty
                                        // splash area does not stay visible.
                                        ViewUtils.hide(adSplashContainer);
                                        // The error code goes into a copy, so the shared map used
                                        // by later events stays without it.
                                        final Map<String, Object> eventParams = new HashMap<String, Object>(eventParams0);
                                        eventParams.put(EventNames.KEY_CODE, errorCode);
                                        reportEvent(AdEvents.EVENT_FAILED, placement, placement, eventParams,
                                                startTime);
                                    }

                                    @Override
                                    public void onAdShown(Ad2 adRequest) {
                                        logger.debug("showSplash onShown: session:" + session + " placement:" + placement );
                                        reportEvent(AdEvents.EVENT_SHOWN, placement, placement,
                                                eventParams0, startTime);


                                    }

                                    @Override
                                    public void onAdClicked(Ad2 adRequest) {
                                        logger.debug("showSplash onClicked: session:" + session + " placement:" + placement );
                                        // Clicking, leaving the app and closing all hide the
                                        // splash container; the shown and impression callbacks
                                        // leave it visible.
                                        ViewUtils.hide(adSplashContainer);
                                        reportEvent(AdEvents.EVENT_CLICKED, placement, placement,
                                                eventParams0, startTime);
                                    }

                                    @Override
                                    public void onAdImpression(Ad2 adRequest) {
                                        logger.debug("showSplash onImpression: session:" + session + " placement:" + placement );
                                        reportEvent(AdEvents.EVENT_IMPRESSION, placement, placement,
                                                eventParams0, startTime);
                                    }

                                    @Override
                                    public void onAdLeftApp(Ad2 adRequest) {
                                        logger.debug("showSplash onLeave: session:" + session + " placement:" + placement );
                                        ViewUtils.hide(adSplashContainer);
                                        reportEvent(AdEvents.EVENT_LEAVE, placement, placement,
                                                eventParams0, startTime);
                                    }

                                    @Override
                                    public void onAdClosed(Ad2 adRequest) {
                                        logger.debug("showSplash onDismissed: session:" + session + " placement:" + placement );
                                        ViewUtils.hide(adSplashContainer);
                                        reportEvent(AdEvents.EVENT_DISMISSED, placement, placement,
                                                eventParams0, startTime);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Listens for connectivity changes plus two actions whose names come from EventNames.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(EventNames.ACTION_MEDIATION_STATE_CHANGED);
        filter.addAction(EventNames.ACTION_CACHE_STATE_CHANGED);
        appContext.registerReceiver(new BroadcastReceiver() {
            // Time at which this receiver was created, used for the one-second standby window
            // below.
            final long startTime = System.currentTimeMillis();

            @Override
            public void onReceive(Context context, Intent intent) {
                logger.debug("onReceive intent:" + intent);
                // A null intent gives a null action, which matches none of the branches, so
                // nothing is sent.
                String action = intent == null ? null : intent.getAction();
                try {
                    // connectivity broadcasts within the first second after registering are ignored
                    boolean standby = System.currentTimeMillis() - startTime < 1000;
                    // The sticky connectivity broadcast delivered right at registration falls
                    // inside the window and is not forwarded. Outside the window, a message goes
                    // to Unity only when the active network is connected; a lost connection sends
                    // nothing.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !standby) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.isConnected()) {
                            logger.debug("OnNetwork");
                            // The network, mediation and cache messages carry an empty session,
                            // placement and callback with code 0, since they belong to no show
                            // call.
                            Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_NETWORK,
                                    buildEventParams("", "", "", 0));
                        }
                    } else if (EventNames.ACTION_MEDIATION_STATE_CHANGED.equals(action)) {
                        logger.debug("OnMediationStateChanged");
                        Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_MEDIATION_STATE,
                                buildEventParams("", "", "", 0));
                    } else if (EventNames.ACTION_CACHE_STATE_CHANGED.equals(action)) {
                        logger.debug("OnCacheStateChanged");
                        Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_CACHE_STATE,
                                buildEventParams("", "", "", 0));
                    }
                } catch (Exception e) {
                    // Any exception from the service lookup or the message send is logged and
                    // swallowed, so one bad broadcast does not end delivery of later ones.
                    logger.warn("onReceive", e);
                }
            }
        }, filter);
    }

    /**
     * Keeps only a weak reference to the player. When player is null it returns false and leaves
     * any earlier reference in place. It is not gated by isReady, so Unity can bind before init or
     * without it.
     */
    public static boolean bindPlayer(UnityPlayer player) {
        logger.debug("bind: player:" + player);
        if (player == null) return false;
        playerRef = new WeakReference<UnityPlayer>(player);
        return true;
    }

    /**
     * True only after init has stored a config whose enabled flag is set. The show, hide, count
     * and info methods return early, or return a default value, when this is false.
     */
    private static boolean isReady() {
        return currentConfig != null && currentConfig.enabled;
    }


    /**
     * Runs the count lookup on the main thread and blocks the calling thread until it is done. The
     * caller takes the holder's lock before posting, and the posted task needs the same lock, so
     * the task cannot notify before wait() releases that lock; this order keeps the notification
     * from being lost. Because the caller waits for a main-thread task, calling this on the main
     * thread itself would block forever.
     */
    public static int getCacheCount(final String placement) {
        if (!isReady()) return 0;
        final CountHolder holder = new CountHolder();
        synchronized (holder) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (holder) {
                        holder.count = AdManager.getInstance(appContext)
                                .getAdCount(placement);
                        holder.notifyAll();
                    }
                }
            });
            try {
                holder.wait();
            } catch (Exception e) {
                // An interrupt while waiting reaches the caller as an unchecked exception that
                // wraps it.
                throw new RuntimeException(e);
            }
        }

        logger.debug("cacheCount: placement:" + placement + " count:" + holder.count);
        return holder.count;
    }

    /**
     * Uses the same blocking pattern as getCacheCount, but the value comes from the manager's
     * getPlacementValue for the given placement and priority.
     */
    public static int getCacheCountForPriority(final String placement, final int showPriority) {
        if (!isReady()) return 0;
        final CountHolder holder = new CountHolder();
        synchronized (holder) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (holder) {
                        holder.count = AdManager.getInstance(appContext)
                                .getPlacementValue(placement, showPriority);
                        holder.notifyAll();
                    }
                }
            });
            try {
                holder.wait();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        logger.debug("cacheCountOfShowPriority: placement:" + placement + " showPriority:" + showPriority + " count:" + holder.count);
        return holder.count;
    }

    /**
     * Uses the same blocking pattern again and returns the manager's getMaxShows value for the
     * placement.
     */
    public static int getCacheCountForPlacement(final String placement) {
        if (!isReady()) return 0;
        final CountHolder holder = new CountHolder();
        synchronized (holder) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (holder) {
                        holder.count = AdManager.getInstance(appContext)
                                .getMaxShows(placement);
                        holder.notifyAll();
                    }
                }
            });
            try {
                holder.wait();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        logger.debug("cacheCountOfShowPriority: placement:" + placement + " count:" + holder.count);
        return holder.count;
    }

    /**
     * A blocking lookup like the count getters. It returns an empty string when not ready, and
     * otherwise whatever the manager's getDebugInfo yields.
     */
    public static String getDebugInfo(final String placement) {
        if (!isReady()) return "";
        final InfoHolder holder = new InfoHolder();
        synchronized (holder) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (holder) {
                        holder.info = AdManager.getInstance(appContext)
                                .getDebugInfo(placement);
                        holder.notifyAll();
                    }
                }
            });
            try {
                holder.wait();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        logger.debug("debugInfo: placement:" + placement + " info:" + holder.info);
        return holder.info;
    }

    /**
     * A non-blocking form of getCacheCount. It returns the last count stored for the placement
     * and, at most once per interval, posts a main-thread task that refreshes it, so a refreshed
     * value shows up only on a later call. Example with interval 5000: a first call at time T
     * posts a refresh and returns 0. A call at T+1000 posts nothing, because the last attempt is
     * only 1000 ms old, and returns whatever count the task has stored by then.
     */
    public static int getCacheCountThrottled(final String placement, long interval) {
        if(!isReady()) return 0;
        final long now = System.currentTimeMillis();
        ThrottleState state;
        // The map lock only guards creating a single state per placement, so two first calls for
        // the same placement share one state.
        synchronized (throttleStates) {
            state = throttleStates.get(placement);
            if (state == null) {
                state = new ThrottleState();
                throttleStates.put(placement, state);
            }
        }
        // refresh the cached count at most once per interval
        if (now - state.lastLoadTime > interval
                && now - state.lastAttemptTime > interval) {
            // Stamping the attempt before the task runs blocks repeat posts while a refresh is
            // still queued. The load-time check also skips a refresh right after a completed one.
            state.lastAttemptTime = now;
            final ThrottleState target = state;
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    int count = AdManager.getInstance(appContext)
                            .getAdCount(placement);
                    long now2 = System.currentTimeMillis();
                    target.count = count;
                    target.lastLoadTime = now2;
                }
            });
        }
        // Returns the stored count, which stays 0 until the first refresh task has run.
        return state.count;
    }


    /**
     * Set by init and read by isReady. It stays null until init runs, so every gated method falls
     * back to its default result before then.
     */
    private static AdConfig3 currentConfig;

    /**
     * Tracks each event twice: once as prefix+placement+"_"+event and once as
     * prefix+placement+"_"+adPlacement+"_"+event. For the splash, where both names are "splash",
     * the second becomes prefix+"splash_splash_"+event. A negative startTime adds no elapsed
     * field; otherwise the milliseconds since startTime are written into the caller's map,
     * replacing any earlier value.
     */
    static void reportEvent(String event, String placement, String adPlacement, Map<String, Object> eventParams, long startTime) {
        if (startTime >= 0) {
            eventParams.put(EventNames.KEY_ELAPSED, SystemClock.elapsedRealtime() - startTime);
        }
        AnalyticsManager2
                .trackEvent2(EventNames.EVENT_PREFIX + placement + "_"
                        + event, eventParams);
        AnalyticsManager2
                .trackEvent2(EventNames.EVENT_PREFIX + placement + "_"
                        + adPlacement
                        + "_" + event, eventParams);
    }

    /**
     * Loads and presents a full ad for the placement and returns the session id at once. Results
     * arrive later as Unity messages carrying session, placement and callback, plus analytics
     * events. When not ready, it sends a failure message with code -1000001 right away and still
     * returns the session, so the caller can match the failure to its call.
     */
    public static String show(final String placement, String adPlacement, final Long loadDelay, final Long loadInterval, String callback) {
        final String session = UUID.randomUUID().toString();
        if (!isReady()) {
            Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_FAILED,
                    buildEventParams(session, placement, callback, -1000001));
            return session;
        }
        logger.debug("show: session:" + session + " placement:" + placement + " params:" + adPlacement + " delay:" + loadDelay + " timeout:" + loadInterval + " callback:" + callback);
        // adPlacement is parsed as JSON. Its ad placement key, when present, replaces the
        // placement name in events and presentation; otherwise the placement itself is used. A
        // non-JSON string never has that key.
        final JSONObject jsonParams = toJsonObject(adPlacement);
        final String adPlacement0 = jsonParams.optString(EventNames.KEY_AD_PLACEMENT, placement);
        final long startTime = SystemClock.elapsedRealtime();
        final Map<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put(EventNames.KEY_SESSION, session);
        eventParams.put(EventNames.KEY_PLACEMENT, placement);
        eventParams.put(EventNames.KEY_AD_PLACEMENT, adPlacement0);
        // loadDelay becomes the request's timeoutMs and loadInterval its maxAgeMs. A null value
        // leaves the builder default and omits the matching event field.
        if (loadDelay != null) {
            eventParams.put(EventNames.KEY_DELAY, loadDelay);
        }
        if (loadInterval != null) {
            eventParams.put(EventNames.KEY_TIMEOUT, loadInterval);
        }
        reportEvent(EventNames.EVENT_SHOW, placement, adPlacement0, eventParams, -1L);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the banner paths, this request is built with the application context, and
                // without setFlag, a container or an ad size.
                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(appContext,
                        placement);
                builder.testMode = false;
                builder.autoRefresh = false;
                if (loadDelay != null)
                    builder.timeoutMs = loadDelay;
                if (loadInterval != null)
                    builder.maxAgeMs = loadInterval;
                final AdRequest2 request = builder.build();
                AdManager.getInstance(appContext).loadAd(getActivityContext(),
                        request, new AdListener2<Ad2>() {

                            @Override
                            public void onAdLoadStarted(Ad2 adRequest) {
                                logger.debug("show onLoad: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_LOAD,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_LOAD, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                            @Override
                            public void onAdLoaded(Ad2 adRequest) {
                                logger.debug("show onLoaded: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_LOADED,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_LOADED, placement, adPlacement0, eventParams,
                                        startTime);
                                // Presentation uses a new minimal request under the ad placement
                                // name, with the activity context when one is bound. Passing this
                                // keeps the reward, shown, click and close callbacks on this
                                // listener.
                                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(
                                        appContext, adPlacement0);
                                AdRequest2 request = builder.build();
                                AdManager.presentAd(getActivityContext(),
                                        adRequest, request,
                                        this);
                            }

                            @Override
                            public void onAdFailedToLoad(Ad2 adRequest, int errorCode) {
                                logger.debug("show onFailed: session:" + session + " placement:" + placement + " callback:" + callback + " code:" + errorCode);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_FAILED,
                                        buildEventParams(session, placement, callback, errorCode));
                                // The error code goes into a copy, so the shared event map stays
                                // free of it for any later event.
                                final Map<String, Object> failParams = new HashMap<String, Object>(eventParams);
                                failParams.put(EventNames.KEY_CODE, errorCode);
                                reportEvent(AdEvents.EVENT_FAILED, placement, adPlacement0, failParams,
                                        startTime);
                            }

                            @Override
                            public void onUserEarnedReward(Ad2 pPlacement, RewardItem rewardItem) {
                                logger.debug("show onRewarded: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_REWARDED,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_REWARDED, placement, adPlacement0, eventParams,
                                        startTime);
                            }


                            @Override
                            public void onAdShown(Ad2 adRequest) {
                                logger.debug("show onShown: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_SHOWN,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_SHOWN, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                            @Override
                            public void onAdClicked(Ad2 adRequest) {
                                logger.debug("show onClicked: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_CLICKED,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_CLICKED, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                            @Override
                            public void onAdImpression(Ad2 adRequest) {
                                logger.debug("show onImpression: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_IMPRESSION,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_IMPRESSION, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                            @Override
                            public void onAdLeftApp(Ad2 adRequest) {
                                logger.debug("show onLeave: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_LEAVE,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_LEAVE, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                            @Override
                            public void onAdClosed(Ad2 adRequest) {
                                logger.debug("show onDismissed: session:" + session + " placement:" + placement + " callback:" + callback);
                                Analytics3.sendMessage(EventNames.TAG, EventNames.EVENT_DISMISSED,
                                        buildEventParams(session, placement, callback, 0));
                                reportEvent(AdEvents.EVENT_DISMISSED, placement, adPlacement0, eventParams,
                                        startTime);
                            }

                        });
            }
        });
        return session;
    }

    /**
     * The placement config's name, as the server sent it. Returns null when not ready or before
     * the manager has a config.
     */
    public static String getExtra() {
        if (!isReady()) return null;
        String extra = null;
        // Runs on the caller's thread, unlike the count getters, and reads the manager's config
        // field directly.
        AdManager manager = AdManager.getInstance(appContext);
        if (manager.config != null) {
            extra = manager.config.name;
        }
        logger.debug("getExtra:" + extra);
        return extra;

    }

    /**
     * Logged before the readiness check, so calls are recorded even when ads are disabled. The
     * call itself reaches the manager on the caller's thread.
     */
    public static void postChance(String chance, String placement) {
        logger.debug("postChance: chance:" + chance + " placement:" + placement);
        if (!isReady()) return;
        AdManager.getInstance(appContext).fireChance(chance, placement);

    }

    /**
     * Finds the splash container inside the bound player by id. When it is absent, it inflates
     * one, using the player as parent for layout params, and attaches it, so later calls find the
     * same view. Returns null when no player is bound or it has been collected. It touches views,
     * so callers run it on the main thread.
     */
    private static ViewGroup getSplashContainer() {
        UnityPlayer player = playerRef != null ? playerRef.get() : null;
        if (player == null) return null;
        ViewGroup adContainer = (ViewGroup) player.findViewById(R.id.adSplashContainer);
        if (adContainer == null) {
            adContainer = (ViewGroup) LayoutInflater.from(player.getContext()).inflate(R.layout.fillview_splash_v3,
                    player, false);
            player.addView(adContainer);
        }
        return adContainer;
    }

    /**
     * Shows a banner in the bottom container and returns the session id at once. The params string
     * is either JSON or a bare theme. A theme of "dark", compared ignoring case, picks the dark
     * layout; any other value, including none, picks the light one. Unlike show, results go only
     * to analytics, not to Unity messages.
     */
    public static String showBanner(final String placement, String adPlacement) {
        final String session = UUID.randomUUID().toString();
        logger.debug("showBanner: session:" + session + " placement:" + placement + " params:" + adPlacement);
        if (!isReady()) return session;
        final JSONObject jsonParams = toJsonObject(adPlacement);
        final String theme = jsonParams.optString(EventNames.KEY_THEME, "");
        final String adPlacement0 = jsonParams.optString(EventNames.KEY_AD_PLACEMENT, placement);
        final long startTime = SystemClock.elapsedRealtime();
        final Map<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put(EventNames.KEY_SESSION, session);
        eventParams.put(EventNames.KEY_PLACEMENT, placement);
        eventParams.put(EventNames.KEY_AD_PLACEMENT, adPlacement0);
        reportEvent(EventNames.EVENT_SHOW, placement, adPlacement0, eventParams, -1L);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer player = playerRef != null ? playerRef.get() : null;
                ViewGroup container;
                if (player != null) {
                    container = (ViewGroup) player.findViewById(R.id.adBannerContainerBottom);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(
                                player.getContext()).inflate(R.layout.fillview_container_v5,
                                player, false);
                        player.addView(container);
                    }
                } else {
                    container = null;
                }
                final ViewGroup adContainer = container;
                // Without a bound player nothing is shown, though the show event above has already
                // been reported.
                if (adContainer == null) {
                    logger.debug("showBanner no adBannerContainerBottom: session:" + session + " placement:" + placement + " params:" + adPlacement);
                    return;
                }
                // Each call adds a new banner view beside any earlier ones; the loaded handler
                // later removes the others.
                final ViewGroup bannerContainer = (ViewGroup)
                        LayoutInflater.from(adContainer.getContext()).inflate(R.layout.fillview_banner_v4, adContainer, false);
                adContainer.addView(bannerContainer);
                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(getActivityContext(),
                        placement);
                builder.container = bannerContainer;
                builder.adSize = AdRequest2
                        .createConfig(getActivityContext(), "dark".equalsIgnoreCase(theme) ? R.layout.fillview_theme_dark_v1
                                : R.layout.fillview_theme_light_v1);
                AdRequest2.AdRequestBuilder flagged = builder.setFlag(true);
                flagged.testMode = false;
                flagged.autoRefresh = false;
                final AdRequest2 request = flagged.build();
                AdManager.getInstance(appContext).loadAd(getActivityContext(),
                        request, new AdListener2<Ad2>() {

                            @Override
                            public void onAdLoadStarted(Ad2 adRequest) {
                                logger.debug("showBanner onLoad: session:" + session + " placement:" + placement + " params:" + adPlacement);
                                reportEvent(AdEvents.EVENT_LOAD, placement, adPlacement0, eventParams,
                                        startTime);

                            }

                            @Override
                            public void onAdLoaded(Ad2 adRequest) {
                                logger.debug("showBanner onLoaded: session:" + session + " placement:" + placement + " params:" + adPlacement);
                                reportEvent(AdEvents.EVENT_LOADED, placement, adPlacement0, eventParams,
                                        startTime);

                                // keep only the new banner in the container
                                int index = adContainer.indexOfChild(bannerContainer);
                                // Example: children [A, B, new, C] give index 2. removeViews(0, 2)
                                // leaves [new, C], and removeViews(1, 1) then leaves [new]. An
                                // index below 0 means the new banner was already taken out, as
                                // hideBanner does, and then the whole container is emptied.
                                if (index < 0) {
                                    adContainer.removeAllViews();
                                } else {
                                    adContainer.removeViews(0, index);
                                    adContainer.removeViews(1, adContainer.getChildCount() - 1);
                                }
                                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(
                                        request.context, adPlacement0);
                                builder.container = request.getContainer();
                                builder.adSize = request.adSize;
                                AdRequest2.AdRequestBuilder copy = builder
                                        .setFlag(request.consent);
                                copy.autoRefresh = request.autoRefresh;
                                AdRequest2 request2 = copy.build();
                                // The copy keeps the original container, size, setFlag value and
                                // autoRefresh but switches the name to the ad placement. Passing
                                // this routes the shown callback back here.
                                AdManager.presentAd(appContext, adRequest,
                                        request2, this);
                            }

                            @Override
                            public void onAdFailedToLoad(Ad2 adRequest, int errorCode) {
                                logger.debug("showBanner onFailed: session:" + session + " placement:" + placement + " params:" + adPlacement + " code:" + errorCode);

                                final Map<String, Object> failParams = new HashMap<String, Object>(eventParams);
                                failParams.put(EventNames.KEY_CODE, errorCode);
                                reportEvent(AdEvents.EVENT_FAILED, placement, adPlacement0, failParams,
                                        startTime);
                            }


                            @Override
                            public void onAdShown(Ad2 adRequest) {
                                logger.debug("showBanner onShown: session:" + session + " placement:" + placement + " params:" + adPlacement);
                                // If the banner layout has an animated image, its animation starts
                                // once the ad is shown.
                                ImageView image = (ImageView) bannerContainer
                                        .findViewById(R.id.adImgUp);
                                Drawable drawable = image != null ? image
                                        .getDrawable() : null;
                                if (drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).start();
                                }
                                reportEvent(AdEvents.EVENT_SHOWN, placement, adPlacement0, eventParams,
                                        startTime);
                            }
                        });
            }
        });


        return session;
    }

    /**
     * Follows the same flow as showBanner, but in the top container and with its own banner
     * layout; y becomes the banner's top margin there.
     */
    public static String showBannerAt(final String placement, String adPlacement, final int x, final int y, final int width, final int height) {
        final String session = UUID.randomUUID().toString();
        logger.debug("showBannerAt: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height);
        if (!isReady()) return session;
        final JSONObject jsonParams = toJsonObject(adPlacement);
        final String theme = jsonParams.optString(EventNames.KEY_THEME, "");
        final String adPlacement0 = jsonParams.optString(EventNames.KEY_AD_PLACEMENT, placement);
        final long startTime = SystemClock.elapsedRealtime();
        final Map<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put(EventNames.KEY_SESSION, session);
        eventParams.put(EventNames.KEY_PLACEMENT, placement);
        eventParams.put(EventNames.KEY_AD_PLACEMENT, adPlacement0);
        reportEvent(EventNames.EVENT_SHOW, placement, adPlacement0, eventParams, -1L);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer player = playerRef != null ? playerRef.get() : null;
                ViewGroup container;
                if (player != null) {
                    container = (ViewGroup) player.findViewById(R.id.adBannerContainerTop);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(
                                player.getContext()).inflate(R.layout.fillview_container_v6,
                                player, false);
                        player.addView(container);
                    }
                } else {
                    container = null;
                }
                final ViewGroup adContainer = container;
                if (adContainer == null) {
                    logger.debug("showBannerAt no adBannerContainerTop: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height);
                    return;
                }
                final RelativeLayout bannerContainer = (RelativeLayout)
                        LayoutInflater.from(adContainer.getContext()).inflate(R.layout.fillview_banner_v5, adContainer, false);
                // Inflating with adContainer as parent gives layout params generated by that
                // container. Their top margin is set to y before the view is added with them.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                lp.topMargin = y;
                adContainer.addView(bannerContainer, lp);
                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(getActivityContext(),
                        placement);
                builder.container = bannerContainer;
                builder.adSize = AdRequest2
                        .createConfig(getActivityContext(), "dark".equalsIgnoreCase(theme) ? R.layout.fillview_theme_dark_v1
                                : R.layout.fillview_theme_light_v1);
                AdRequest2.AdRequestBuilder flagged = builder.setFlag(true);
                flagged.testMode = false;
                flagged.autoRefresh = false;
                final AdRequest2 request = flagged.build();
                AdManager.getInstance(appContext).loadAd(getActivityContext(),
                        request, new AdListener2<Ad2>() {

                            @Override
                            public void onAdLoadStarted(Ad2 adRequest) {
                                logger.debug("showBannerAt onLoad: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height);
                                reportEvent(AdEvents.EVENT_LOAD, placement, adPlacement0, eventParams,
                                        startTime);

                            }

                            @Override
                            public void onAdLoaded(Ad2 adRequest) {
                                logger.debug("showBannerAt onLoaded: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height);
                                reportEvent(AdEvents.EVENT_LOADED, placement, adPlacement0, eventParams,
                                        startTime);
                                // keep only the new banner in the container
                                int index = adContainer.indexOfChild(bannerContainer);
                                // The same pruning as in showBanner: the new banner stays, and
                                // every other child is removed.
                                if (index < 0) {
                                    adContainer.removeAllViews();
                                } else {
                                    adContainer.removeViews(0, index);
                                    adContainer.removeViews(1, adContainer.getChildCount() - 1);
                                }
                                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(
                                        request.context, adPlacement0);
                                builder.container = request.getContainer();
                                builder.adSize = request.adSize;
                                AdRequest2.AdRequestBuilder copy = builder
                                        .setFlag(request.consent);
                                copy.autoRefresh = request.autoRefresh;
                                AdRequest2 request2 = copy.build();
                                AdManager.presentAd(appContext, adRequest,
                                        request2, this);
                            }

                            @Override
                            public void onAdFailedToLoad(Ad2 adRequest, int errorCode) {
                                logger.debug("showBannerAt onFailed: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height + " code:" + errorCode);

                                final Map<String, Object> failParams = new HashMap<String, Object>(eventParams);
                                failParams.put(EventNames.KEY_CODE, errorCode);
                                reportEvent(AdEvents.EVENT_FAILED, placement, adPlacement0, failParams,
                                        startTime);
                            }


                            @Override
                            public void onAdShown(Ad2 adRequest) {
                                logger.debug("showBannerAt onShown: session:" + session + " placement:" + placement + " params:" + adPlacement + " x:" + x + " y:" + y + " w:" + width + " h:" + height);
                                ImageView image = (ImageView) bannerContainer
                                        .findViewById(R.id.adImgUp);
                                Drawable drawable = image != null ? image
                                        .getDrawable() : null;
                                if (drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).start();
                                }
                                reportEvent(AdEvents.EVENT_SHOWN, placement, adPlacement0, eventParams,
                                        startTime);
                            }
                        });

            }
        });

        return session;
    }

    /**
     * Empties the bottom and top banner containers and the splash container on the main thread. A
     * missing banner container is inflated and attached just to be cleared, so after the call both
     * exist in the player, empty.
     */
    public static void hideBanner() {
        logger.debug("hideBanner");
        if (!isReady()) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer player = playerRef != null ? playerRef.get() : null;
                if (player != null) {
                    ViewGroup container = (ViewGroup) player.findViewById(R.id.adBannerContainerBottom);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(player.getContext()).inflate(R.layout.fillview_container_v5,
                                player, false);
                        player.addView(container);
                    }
                    if (container != null) container.removeAllViews();
                }
                // The player is read again for the top container, so each step handles a collected
                // reference on its own.
                player = playerRef != null ? playerRef.get() : null;
                if (player != null) {
                    ViewGroup container = (ViewGroup) player.findViewById(R.id.adBannerContainerTop);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(player.getContext()).inflate(R.layout.fillview_container_v6,
                                player, false);
                        player.addView(container);
                    }
                    if (container != null) container.removeAllViews();
                }
                // getSplashContainer likewise creates the splash container when it is absent,
                // before it is cleared.
                ViewGroup adContainer = getSplashContainer();
                if (adContainer != null) adContainer.removeAllViews();
            }
        });
    }

    /**
     * Prefers the Unity player's current activity, so ad views and presentation get an activity
     * context. Falls back to the application context when no player is bound, the player was
     * collected, or it has no activity.
     */
    private static Context getActivityContext() {
        UnityPlayer unityPlayer = null;
        if (playerRef != null) {
            Object object = (UnityPlayer) playerRef.get();
            unityPlayer = (UnityPlayer) object;
        }
        Activity activity = unityPlayer != null ? unityPlayer.currentActivity : null;
        return activity != null ? (Context) activity
                : appContext;
    }

    /**
     * Shows a recommend ad centred near (x, y) in the recommend container and returns the session
     * id at once. Only log lines are written; no analytics events or Unity messages are sent for
     * it.
     */
    public static String showRecommend(final String placement, int x, int y) {
        final String session = UUID.randomUUID().toString();
        logger.debug("showRecommend: session:" + session + " placement:" + placement);
        if (!isReady()) return session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer player = playerRef != null ? playerRef.get() : null;
                ViewGroup container;
                if (player != null) {
                    container = (ViewGroup) player.findViewById(R.id.adRecommendContainer);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(player.getContext()).inflate(R.layout.fillview_recommend_v1,
                                player, false);
                        player.addView(container);
                    }
                } else {
                    container = null;
                }
                final ViewGroup bannerContainer = container;
                if (bannerContainer == null) {
                    logger.debug("showRecommend no adRecommendContainer: session:" + session + " placement:" + placement);
                    return;
                }
                // Each call adds a new child view for the request to target; the loaded handler
                // prunes the rest.
                final ViewGroup adContainer = (ViewGroup)
                        LayoutInflater.from(bannerContainer.getContext()).inflate(R.layout.fillview_container_v8, bannerContainer, false);
                bannerContainer.addView(adContainer);

                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(appContext,
                        placement);
                builder.container = adContainer;
                AdRequest2.AdRequestBuilder flagged = builder.setFlag(true);
                flagged.testMode = false;
                flagged.autoRefresh = false;
                final AdRequest2 request = flagged.build();
                AdManager.getInstance(appContext).loadAd(getActivityContext(),
                        request, new AdListener2<Ad2>() {

                            @Override
                            public void onAdLoadStarted(Ad2 adRequest) {
                                logger.debug("showRecommend onLoad: session:" + session + " placement:" + placement);
                            }

                            @Override
                            public void onAdLoaded(Ad2 adRequest) {
                                logger.debug("showRecommend onLoaded: session:" + session + " placement:" + placement);
                                // keep only the new view in the container
                                int index = bannerContainer.indexOfChild(adContainer);
                                // The same pruning rule as the banners: a negative index empties
                                // the container; otherwise every child but the new one is removed.
                                if (index < 0) {
                                    bannerContainer.removeAllViews();
                                } else {
                                    bannerContainer.removeViews(0, index);
                                    bannerContainer.removeViews(1,
                                            bannerContainer.getChildCount() - 1);
                                }
                                AdRequest2.AdRequestBuilder builder = new AdRequest2.AdRequestBuilder(
                                        request.context, placement);
                                builder.container = request.getContainer();
                                builder.adSize = request.adSize;
                                AdRequest2.AdRequestBuilder copy = builder
                                        .setFlag(request.consent);
                                copy.autoRefresh = request.autoRefresh;
                                AdRequest2 request2 = copy.build();
                                AdManager.presentAd(appContext,
                                        adRequest, request2, this);
                                // Fades the new view in, from transparent to opaque, over 800 ms
                                // after presenting it.
                                AnimatorSet set = new AnimatorSet();
                                set.playTogether(ObjectAnimator.ofFloat(
                                        adContainer, "alpha", 0, 1)
                                        .setDuration(800));
                                set.start();

                                // center the view on (x, y), kept inside the screen
                                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener stays registered, so it runs again on every
                                        // layout pass. Margins are only set when the computed
                                        // values differ, so a pass that produces the same numbers
                                        // does not request another layout.
                                        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                            DisplayMetrics dm = adContainer.getResources().getDisplayMetrics();
                                            int width = adContainer.getWidth();
                                            int height = adContainer.getHeight();
                                            // Example: x 500 and width 200 give x0 400. On a
                                            // 540-pixel-wide screen, 400+200 exceeds 540, so x0
                                            // becomes 340. A view wider than the screen ends with
                                            // x0 0 after the last clamp.
                                            int x0 = x - width / 2;
                                            int y0 = y - height / 2;
                                            if (x0 + width > dm.widthPixels) {
                                                x0 = dm.widthPixels - width;
                                            }
                                            if (y0 + height > dm.heightPixels) {
                                                y0 = dm.heightPixels - height;
                                            }
                                            if (x0 < 0) x0 = 0;
                                            if (y0 < 0) y0 = 0;
                                            // x0 goes into the left margin and y0 into the bottom
                                            // margin, while the top and right margins are kept.
                                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                                            if (x0 != params.leftMargin || y0 != params.bottomMargin) {
                                                params.setMargins(x0, params.topMargin, params.rightMargin, y0);
                                                adContainer.setLayoutParams(params);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(Ad2 adRequest, int errorCode) {
                                logger.debug("showRecommend onFailed: session:" + session + " placement:" + placement + " code:" + errorCode);
                            }


                            @Override
                            public void onAdShown(Ad2 adRequest) {
                                logger.debug("showRecommend onShown: session:" + session + " placement:" + placement);
                            }

                        });
            }
        });
        return session;
    }

    /**
     * Clears the recommend container on the main thread, inflating and attaching it first when it
     * is absent. Without a bound player it only writes a log line.
     */
    public static void hideRecommend() {
        logger.debug("hideRecommend");
        if (!isReady()) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer player = playerRef != null ? playerRef.get() : null;
                ViewGroup container = null;
                if (player != null) {
                    container = (ViewGroup) player.findViewById(R.id.adRecommendContainer);
                    if (container == null) {
                        container = (ViewGroup) LayoutInflater.from(player.getContext()).inflate(R.layout.fillview_recommend_v1,
                                player, false);
                        player.addView(container);
                    }
                }
                if (container == null) {
                    logger.debug("hideRecommend no adRecommendContainer");
                    return;
                }
                container.removeAllViews();
            }
        });
    }

    /**
     * A mutable box that a posted task fills. Its monitor is also the lock and the wait target of
     * the blocking getters.
     */
    static final class CountHolder {
        int count = 0;
    }

    /**
     * Plays the same role for getDebugInfo; the caller reads info after being notified that the
     * task assigned it.
     */
    static final class InfoHolder {
        String info = "null";
    }

    /**
     * Builds the JSON text sent with Unity messages: session, placement, callback and code, plus
     * the current wall-clock time in milliseconds. If building fails, it prints the stack trace
     * and returns null, which the callers then pass on as the message body.
     */
    private static String buildEventParams(String session, String placement, String callback,
                                           int code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(EventNames.KEY_SESSION_ID, session);
            jsonObject.put(EventNames.KEY_PLACEMENT_NAME, placement);
            jsonObject.put(EventNames.KEY_CALLBACK, callback);
            jsonObject.put(EventNames.KEY_CODE, code);
            jsonObject.put(EventNames.KEY_TIMESTAMP, System.currentTimeMillis());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a params string into a JSONObject. Example: the string dark is not JSON, so the result
     * holds only the theme key. Callers then read theme dark and, finding no ad placement key,
     * fall back to the placement name.
     */
    private static JSONObject toJsonObject(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            // not JSON: the whole string is taken as the theme
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(EventNames.KEY_THEME, jsonStr);
            } catch (Exception ignored) {

            }
            return jsonObject;
        }
    }

    /**
     * Per-placement record for getCacheCountThrottled: the last count read, when it was stored,
     * and when a refresh was last posted, all in wall-clock milliseconds. The zero start values
     * let the first call for a placement post a refresh.
     */
    static final class ThrottleState {
        public long lastLoadTime = 0;
        public long lastAttemptTime = 0;
        public int count = 0;
    }
}
