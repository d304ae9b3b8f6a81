/*
 * Robolectric tests that load and show each adapter through the Ad2 interface, comparing the event
 * strings a RecordingListener records and checking which views land in a container. Setup builds
 * an activity whose content is a FrameLayout and clears TTAdSdk's adManager, so that SDK starts
 * unset in every test. The load and show helpers each wrap one call with a fresh listener and an
 * idle main looper, and return the recorded events. get and set reach private or static fields by
 * reflection, to inspect SDK state and to reset singletons. Further tests start every SDK through
 * UnityAdsBridge from a config kept in shared preferences, load with a context that is not an
 * activity, and show with nothing loaded.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.obvanix.bubble.blast.server.StandInServer;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.taurusx.ads.core.api.TaurusXAds;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GDT, Baidu, Bytedance, Kuaishou, Mintegral and HyAdX adapters, driven as AdLoader (load) and
 * AdManager.presentAd (show) drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaAdaptersTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void showContainer() throws Exception {
        // Runs before every test, and TTAdSdk's static adManager is cleared after it, so the
        // Bytedance test starts uninitialized.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        set(TTAdSdk.class, null, "adManager", null);
    }

    @Test
    public void gdtBannersGoIntoTheContainerInBothModes() {
        // A null url picks the UnifiedBannerView banner and BANNER_TYPE_NATIVE_EXPRESS picks
        // NativeExpressADView, as the two type assertions check on each pass.
        for (String mode : new String[]{null, StringConstants.BANNER_TYPE_NATIVE_EXPRESS}) {
            // Each pass uses a new adapter; here createRewardedAd is the factory method that
            // yields the banner adapter.
            Ad2 banner = new GdtAdapterFactory().createRewardedAd();
            AdConfig2 config = sized("gdt-banner");
            config.url = mode;
            assertEquals(asList("loaded"), load(banner, activity, config));
            List<String> shown = show(banner, request(activity, container));
            // instanceof binds tighter than ==, so each line requires the child's type to match
            // exactly one mode: with a null mode the first line compares true with true and the
            // second compares false with false.
            assertTrue(container.getChildAt(0) instanceof UnifiedBannerView == (mode == null));
            assertTrue(container.getChildAt(0) instanceof NativeExpressADView == (mode != null));
            assertEquals(asList("impression", "shown"), shown);
        }
    }

    @Test
    public void gdtInterstitialsShowFullScreenOrAsASplashInTheContainer() {
        Ad2 interstitial = new GdtAdapterFactory().createInterstitialAd(null, "unit");
        AdConfig2 config = config("gdt-interstitial");
        // With FORMAT_COMPLETE_ON_CLOSE the interstitial also reports rewarded before dismissed,
        // and the cacheMillis of 300 comes back through getExtra.
        config.format = StringConstants.FORMAT_COMPLETE_ON_CLOSE;
        config.cacheMillis = 300L;
        assertEquals(asList("loaded"), load(interstitial, activity, config));
        assertEquals(300L, interstitial.getExtra(StringConstants.encodedString164));
        assertEquals(asList("shown", "impression", "rewarded", "dismissed"), show(interstitial, request(activity)));

        Ad2 splash = new GdtAdapterFactory().createInterstitialAd(null, "unit");
        AdConfig2 splashConfig = config("gdt-splash");
        splashConfig.url = StringConstants.INTERSTITIAL_TYPE_SPLASH;
        load(splash, activity, splashConfig);
        // As a splash the ad goes into the container: there is one child right after show and none
        // once the looper has run.
        splash.show(request(activity, container), new RecordingListener());
        assertEquals(1, container.getChildCount());
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void gdtNativeIsRenderedWithTheFallbackCallToActionAndResumedWithItsActivity() {
        Ad2 nativeAd = new GdtAdapterFactory().createNativeAd();
        assertEquals(asList("loaded"), load(nativeAd, activity, config("gdt-native")));

        RecordingListener show = new RecordingListener();
        nativeAd.show(request(activity, container), show);
        idle();
        assertTrue(container.getChildAt(0) instanceof NativeAdContainer);
        TextView cta = container.findViewById(com.obvanix.bubble.blast.R.id.ad_call_to_action);
        // The shown ad supplies no call-to-action text, so the fallback text Learn more is
        // rendered.
        assertEquals("Learn more", cta.getText().toString());
        cta.performClick();
        assertEquals(asList("started", "impression", "shown", "clicked"), show.events);
        // While its view is in the container, AdManager keeps the native ad in activityAds under
        // this activity; removing the views drops it from that set.
        assertTrue(AdManager.getInstance(activity).activityAds.get(activity).contains(nativeAd));

        container.removeAllViews();
        assertFalse(AdManager.getInstance(activity).activityAds.get(activity).contains(nativeAd));
    }

    @Test
    public void gdtRewardedVideoRewards() {
        // Here createAppOpenAd yields the rewarded video adapter, as the rewarded event in its
        // show shows.
        Ad2 rewarded = new GdtAdapterFactory().createAppOpenAd(null, "unit");
        assertEquals(asList("loaded"), load(rewarded, activity, config("gdt-rewarded")));
        assertEquals(asList("shown", "impression", "rewarded", "dismissed"), show(rewarded, request(activity)));
    }

    @Test
    public void baiduBannerInterstitialAndRewardedLoadAndShow() {
        Ad2 banner = new BaiduAdapterFactory().createRewardedAd();
        assertEquals(asList("loaded"), load(banner, activity, sized("baidu-banner")));
        assertTrue(show(banner, request(activity, container)).contains("shown"));
        assertTrue(container.getChildAt(0) instanceof AdView);
        banner.destroy();
        assertFalse(banner.isReady());

        Ad2 interstitial = new BaiduAdapterFactory().createInterstitialAd(null, "unit");
        assertEquals(asList("loaded"), load(interstitial, activity, config("baidu-interstitial")));
        // The full-screen formats begin with started, while the banner check only requires shown.
        assertEquals(asList("started", "shown", "dismissed"), show(interstitial, request(activity)));

        Ad2 rewarded = new BaiduAdapterFactory().createAppOpenAd(null, "unit");
        assertEquals(asList("loaded"), load(rewarded, activity, config("baidu-rewarded")));
        assertTrue(rewarded.isReady());
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), show(rewarded, request(activity)));
    }

    @Test
    public void bytedanceStartsFromTheConfigThenLoadsAndShowsEachFormat() {
        ThirdPartyAdapterFactory factory = new ThirdPartyAdapterFactory();
        // A load before BytedanceSdkHelper.initialize fails with 100001, and setup clears
        // TTAdSdk's adManager so this holds on every run.
        assertEquals(asList("failed 100001"), load(factory.createAppOpenAd(null, "unit"), activity, config("bd-rewarded")));
        SyncConfig settings = new SyncConfig();
        // themeName carries the app id given to the SDK; the Unity test checks that this same
        // field reaches TTAdConfig's appId.
        settings.themeName = "bytedance-app";
        BytedanceSdkHelper.initialize(activity.getApplicationContext(), settings);

        Ad2 banner = factory.createRewardedAd();
        assertEquals(asList("loaded"), load(banner, activity, sized("bd-banner")));
        assertEquals(asList("shown"), show(banner, request(activity, container)));

        Ad2 interstitial = factory.createInterstitialAd(null, "unit");
        AdConfig2 config = config("bd-interstitial");
        // With this format the interstitial reports rewarded between started and dismissed.
        config.format = StringConstants.encodedString133;
        assertEquals(asList("loaded"), load(interstitial, activity, config));
        assertEquals(asList("started", "rewarded", "dismissed"), show(interstitial, request(activity)));

        Ad2 splash = factory.createInterstitialAd(null, "unit");
        AdConfig2 splashConfig = config("bd-splash");
        splashConfig.url = StringConstants.encodedString172;
        load(splash, activity, splashConfig);
        // The container is emptied first, so the single child counted after show is the splash
        // itself.
        container.removeAllViews();
        assertEquals(asList("started", "impression", "dismissed"), show(splash, request(activity, container)));
        assertEquals(1, container.getChildCount());

        Ad2 rewarded = factory.createAppOpenAd(null, "unit");
        assertEquals(asList("loaded"), load(rewarded, activity, config("bd-rewarded")));
        assertEquals(asList("started", "rewarded", "dismissed"), show(rewarded, request(activity)));
    }

    @Test
    public void unityStartsEachSdkFromTheKeptConfigAndShowsKuaishouAds() throws Exception {
        // This test starts its own server and resets the TaurusX SDK and TaurusxHelper's
        // initialized flag, so the bridge's startup really initializes it and isInited can be
        // asserted true.
        StandInServer server = StandInServer.start();
        TaurusXCoreTest.resetSdk();
        set(TaurusxHelper.class, null, "initialized", false);
        TaurusXAds.getDefault().setTestServer(server.url("/"));
        // The config is built in the form the bridge keeps: policy holds one id per SDK and
        // entries holds the two placements shown at the end.
        CacheSettings config = new CacheSettings();
        SyncConfig ids = config.policy;
        ids.lastNoteA = "baidu-sid";
        ids.footerText = "gdt-app";
        ids.maxRetries = 7;
        ids.lastNoteB = "hy-app";
        ids.lastNoteC = "mtg-app";
        ids.lastNoteD = "mtg-key";
        ids.lastNoteE = "1000";
        ids.themeName = "bytedance-app";
        ids.lastNoteF = "example-taurusx-app";
        AdConfig2 fullScreen = item(StringConstants.encodedString064, "1001");
        // FORMAT_REWARDED on this item is why the ks-interstitial session also expects
        // EVENT_REWARDED.
        fullScreen.format = StringConstants.FORMAT_REWARDED;
        config.entries.put("ks-interstitial", AdsPathTest.placement(fullScreen));
        config.entries.put("ks-rewarded", AdsPathTest.placement(item(StringConstants.encodedString066, "1002")));
        set(AdManager.class, null, "instance", null);
        set(UnityAdsBridge.class, null, "currentConfig", null);
        RemoteConfig.server = null;
        Context app = activity.getApplicationContext();
        // The config goes into shared preferences as JSON under these keys and is committed
        // synchronously, before init runs.
        app.getSharedPreferences(StringConstants.encodedString135, Context.MODE_PRIVATE).edit()
                .putString(StringConstants.encodedString001, StructSerializer.toJsonString(config)).commit();

        UnityAdsBridge.init(app, AdsPathTest.appConfig());
        // After init and the start of a UnityPlayerActivity, each value read next comes from the
        // stored policy; for example maxRetries 7 arrives as GlobalSetting's channel, and
        // lastNoteC and lastNoteD arrive as the appId and appKey map.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(asList("baidu-sid", "gdt-app", 7, "hy-app", Map.of("appId", "mtg-app", "appKey", "mtg-key"), "1000",
                        "bytedance-app", true),
                asList(get(AdView.class, null, "appSid"), get(GDTADManager.class, GDTADManager.getInstance(), "appId"),
                        get(GlobalSetting.class, null, "channel"), HyAdXOpenSdk.getInstance().getAppId(),
                        get(MIntegralSDK.class, MIntegralSDKFactory.getMIntegralSDK(), "configuration"),
                        get(SdkConfig.class, get(KsAdSDK.class, null, "config"), "appId"),
                        get(TTAdConfig.class, get(TTAdManager.class, TTAdSdk.getAdManager(), "config"), "appId"),
                        TaurusXAds.getDefault().isInited()));

        for (String placement : new String[]{"ks-interstitial", "ks-rewarded"}) {
            // Each show returns a session id; the test polls that session's events until
            // EVENT_DISMISSED, then checks the whole sequence from load to dismissal.
            String session = UnityAdsBridge.show(placement, "{}", null, 3000L, "cb");
            AdsPathTest.await(() -> AdsPathTest.unityEvents(session).contains("EVENT_DISMISSED"));
            assertEquals(asList("EVENT_LOAD", "EVENT_LOADED", "EVENT_SHOWN", "EVENT_REWARDED", "EVENT_DISMISSED"),
                    AdsPathTest.unityEvents(session));
        }
        server.stop();
    }

    @Test
    public void kuaishouSplashNeedsAFragmentActivityAndFillsItsContainer() {
        // Showing into a plain Activity's container gives retry 100009, so the splash is shown
        // again into this FragmentActivity's container, which is given a generated id.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout splashContainer = new FrameLayout(host);
        splashContainer.setId(View.generateViewId());
        host.setContentView(splashContainer);
        AdConfig2 config = config("1002");
        config.url = StringConstants.TYPE_SPLASH;

        Ad2 splash = new KuaishouAdapterProvider().createInterstitialAd(null, "unit");
        // Loading succeeds with a plain activity; only the show depends on the type of host.
        assertEquals(asList("loaded"), load(splash, activity, config));
        assertEquals(asList("retry 100009"), show(splash, request(activity, container)));
        assertEquals(asList("started", "shown", "dismissed"), show(splash, request(host, splashContainer)));
        assertEquals(1, splashContainer.getChildCount());
    }

    @Test
    public void mintegralLoadsFromItsUnitAndPlacementAndShows() {
        MediationAdapterFactory factory = new MediationAdapterFactory();
        Ad2 interstitial = factory.createInterstitialAd(null, "unit");
        // Here the unit id is two parts joined by an underscore; 202 alone has no such pair and
        // the load ends in NO_FILL.
        assertEquals(asList("loaded"), load(interstitial, activity, config("101_201")));
        assertTrue(interstitial.isReady());
        assertEquals(asList("started", "shown", "dismissed"), show(interstitial, request(activity)));

        Ad2 rewarded = factory.createAppOpenAd(null, "unit");
        assertEquals(asList("loaded"), load(rewarded, activity, config("102_202")));
        assertEquals(asList("started", "shown", "rewarded", "dismissed"), show(rewarded, request(activity)));
        assertEquals(asList("failed " + ErrorCodes.NO_FILL), load(factory.createAppOpenAd(null, "unit"), activity, config("202")));
    }

    @Test
    public void hyBannerSplashAndRewardedAreReadyOnceLoaded() {
        HyAdapterFactory factory = new HyAdapterFactory();
        // A null url gives a banner whose show reports only shown, and encodedString167 adds
        // impression, as the assertion inside the loop expects.
        for (String type : new String[]{null, StringConstants.encodedString167}) {
            Ad2 banner = factory.createRewardedAd();
            AdConfig2 config = sized("hy-banner");
            config.url = type;
            assertEquals(asList("loaded"), load(banner, activity, config));
            assertTrue(banner.isReady());
            List<String> shown = show(banner, request(activity, container));
            assertEquals(type == null ? asList("shown") : asList("shown", "impression"), shown);
            assertEquals(1, container.getChildCount());
            banner.destroy();
            assertFalse(banner.isReady());
        }

        Ad2 splash = factory.createInterstitialAd(null, "unit");
        AdConfig2 splashConfig = config("hy-splash");
        splashConfig.url = StringConstants.encodedString172;
        assertEquals(asList("loaded"), load(splash, activity, splashConfig));
        assertTrue(splash.isReady());
        assertEquals(asList("shown", "impression", "dismissed"), show(splash, request(activity, container)));

        Ad2 rewarded = factory.createAppOpenAd(null, "unit");
        RecordingListener load = new RecordingListener();
        // This load is called directly rather than through the helper, with null settings, so the
        // same listener can be checked again after show.
        rewarded.load(activity, request(activity), extras(config("hy-rewarded"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertTrue(rewarded.isReady());
        // This rewarded show reports only shown and impression, and the load listener is left
        // holding just loaded.
        assertEquals(asList("shown", "impression"), show(rewarded, request(activity)));
        assertEquals(asList("loaded"), load.events);
    }

    @Test
    public void activityOnlyNetworksFailWithoutAnActivityAndEmptyUnitsGetNoFill() {
        Context app = activity.getApplicationContext();
        // Given the application context instead of an activity, each of these six adapters fails
        // the load with 100009.
        for (Ad2 ad : new Ad2[]{new GdtBannerAdapter(), new GdtInterstitialAdapter(), new RewardVideoAdapter(),
                new HyBannerAdapter(), new HySplashAdapter(), new HyAdxRewardedVideoAdapter()}) {
            assertEquals(asList("failed 100009"), load(ad, app, config("unit")));
        }
        // Every load here uses an empty unit with a size: these four adapters report failed 3, and
        // the next four report ErrorCodes.NO_FILL.
        for (Ad2 ad : new Ad2[]{new GdtBannerAdapter(), new GdtInterstitialAdapter(), new GdtNativeAdapter(),
                new RewardVideoAdapter()}) {
            assertEquals(asList("failed 3"), load(ad, activity, sized("")));
        }
        for (Ad2 ad : new Ad2[]{new BaiduBannerAdapter(), new BaiduInterstitialAdapter(), new BaiduRewardedAdapter(),
                new MintegralInterstitialAd()}) {
            assertEquals(asList("failed " + ErrorCodes.NO_FILL), load(ad, activity, sized("")));
        }
        // The Kuaishou unit is handled as a number: not-a-number fails with 100001, while 0 gets
        // past that step and fails with 3.
        assertEquals(asList("failed 100001"), load(new KuaishouRewardedVideoAd(), activity, config("not-a-number")));
        assertEquals(asList("failed 3"), load(new KuaishouRewardedVideoAd(), activity, config("0")));
        AdConfig2 notSplash = config("hy-interstitial");
        // Without a splash url, HySplashAdapter rejects the config with 100001.
        assertEquals(asList("failed 100001"), load(new HySplashAdapter(), activity, notSplash));
        assertEquals(asList("failed 100000100"), load(new HyAdxRewardedVideoAdapter(), activity, config("")));
    }

    @Test
    public void presentingWithNothingLoadedAsksForARetry() {
        // Loaded and then destroyed, this adapter must answer a show just as one that was never
        // loaded.
        Ad2 destroyed = new BaiduRewardedAdapter();
        load(destroyed, activity, config("baidu-rewarded"));
        destroyed.destroy();
        for (Ad2 ad : new Ad2[]{destroyed, new BaiduInterstitialAdapter(), new GdtInterstitialAdapter(),
                new RewardVideoAdapter(), new BytedanceInterstitialAd(), new BytedanceRewardedVideoAd(),
                new KuaishouInterstitialAd(), new KuaishouRewardedVideoAd(), new MintegralInterstitialAd(),
                new MintegralRewardedVideoAd(), new HySplashAdapter(), new HyAdxRewardedVideoAdapter()}) {
            // The adapter's simple class name is the assertion message, so a failure names the
            // adapter that did not answer retry 100008.
            assertEquals(ad.getClass().getSimpleName(), asList("retry 100008"), show(ad, request(activity)));
        }
    }

    // ---- helpers

    /** A config with the banner size the size extra is read from. */
    private static AdConfig2 sized(String adUnitId) {
        AdConfig2 config = config(adUnitId);
        // The size is width by height: the same 320x50 gives a 50 dp tall MRAID view in
        // CreativeAdsTest.
        config.placement = "320x50";
        return config;
    }

    private static List<String> load(Ad2 ad, Context context, AdConfig2 config) {
        RecordingListener load = new RecordingListener();
        // No settings go into the extras; the Bytedance test initializes its SDK separately before
        // it loads.
        ad.load(context, request(context), extras(config, null, null), load);
        // The listener is read only after the looper has run, so callbacks posted to it are
        // included.
        idle();
        return load.events;
    }

    private static List<String> show(Ad2 ad, AdRequest2 request) {
        RecordingListener show = new RecordingListener();
        ad.show(request, show);
        idle();
        return show.events;
    }

    private static AdConfig2 item(String label, String adUnitId) {
        AdConfig2 item = config(adUnitId);
        // The items share this name; the two placements differ in label and unit id, and the
        // interstitial also in format.
        item.name = StringConstants.encodedString030;
        item.label = label;
        return item;
    }

    private static Object get(Class<?> owner, Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, so the class passed must be
        // the one that declares the field; a null target reads a static field.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Used to clear static singletons and flags between tests, with a null target for static
        // fields.
        field.set(target, value);
    }
}
