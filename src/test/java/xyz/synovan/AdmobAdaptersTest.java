/*
 * Runs the adapters from AdmobAdapterFactory against the Google Mobile Ads classes inside a
 * Robolectric activity whose content view is a FrameLayout container. Each test loads with a unit
 * id in AdConfig2, idles the main looper, then shows into the container or over the activity,
 * checking the views placed, the callback order and whether the ad is still ready. The rewarded
 * tests set AdmobHelper's static settings first, and those settings decide which rewarded adapter
 * the factory returns.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.norbenix.adb.AdbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {
    private final AdmobAdapterFactory factory = new AdmobAdapterFactory();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void showContainer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void bannerIsShownInTheContainerAndDestroyedWhenTakenOut() {
        // This factory method returns the banner adapter here; the AdView assertion below depends
        // on that.
        Ad2 banner = factory.createRewardedAd();
        SyncPayload payload = new SyncPayload();
        payload.visible = true;
        RecordingListener load = new RecordingListener();
        banner.load(activity, request(activity), extras(config("banner-unit"), payload, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        // A view already in the container is not kept: after the show the container holds only the
        // AdView.
        View earlier = new View(activity);
        container.addView(earlier);
        RecordingListener show = new RecordingListener();
        banner.show(request(activity, container), show);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(asList("shown"), show.events);

        // Taking the AdView out of the container is enough to make the banner not ready; the test
        // never calls destroy.
        container.removeAllViews();
        assertFalse(banner.isReady());
    }

    @Test
    public void nativeExpressSubTypeGetsItsOwnView() {
        Ad2 banner = factory.createRewardedAd();
        AdConfig2 config = config("express-unit");
        // The sub-type travels in config.url; SUB_TYPE_NATIVE_EXPRESS makes the banner place a
        // NativeExpressAdView, checked without idling after show.
        config.url = AdbAdapter.SUB_TYPE_NATIVE_EXPRESS;
        banner.load(activity, request(activity), extras(config, null, null), new RecordingListener());
        idle();
        banner.show(request(activity, container), new RecordingListener());
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void interstitialIsShownAndCompletesOnCloseForItsFormat() {
        Ad2 interstitial = factory.createInterstitialAd(null, "unit");
        AdConfig2 config = config("interstitial-unit");
        // With COMPLETE_ON_CLOSE_FORMAT closing the interstitial reports rewarded before
        // dismissed.
        config.format = StringConstants.COMPLETE_ON_CLOSE_FORMAT;
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config, null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);
        // The load keeps its config on the ad, readable back under the key encodedString148 as the
        // very same object.
        assertSame(config, interstitial.getExtra(StringConstants.encodedString148));

        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("shown", "rewarded", "dismissed"), show.events);
        assertFalse("a shown interstitial is spent", interstitial.isReady());
    }

    @Test
    public void nativeIsRenderedWithTheRequestsLayout() {
        Ad2 nativeAd = factory.createNativeAd();
        RecordingListener load = new RecordingListener();
        nativeAd.load(activity, request(activity), extras(config("native-unit"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        RecordingListener show = new RecordingListener();
        nativeAd.show(request(activity, container), show);
        idle();
        View shown = container.getChildAt(0);
        assertTrue(shown instanceof UnifiedNativeAdView);
        // The native view must be built with the app's layout, which holds the ad_title TextView.
        assertTrue(shown.findViewById(com.obvanix.bubble.blast.R.id.ad_title) instanceof TextView);
        assertEquals(asList("started", "impression", "shown"), show.events);
    }

    @Test
    public void rewardedFallsBackToTheSharedAdapterAndRewards() {
        // With empty settings the factory hands out RewardedAdAdapter, and
        // FALLBACK_REWARDED_SOURCE maps to that same instance.
        AdmobHelper.setSettings(new SyncConfig());
        Ad2 rewarded = factory.createAppOpenAd(null, "unit");
        assertTrue(rewarded instanceof RewardedAdAdapter);
        assertSame(rewarded, factory.createAppOpenAd(StringConstants.FALLBACK_REWARDED_SOURCE, "unit"));

        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("rewarded-unit"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("impression", "rewarded", "dismissed"), show.events);
        assertFalse(rewarded.isReady());
    }

    /** A rewarded video factory as SyncConfig.serverUrl names one. */
    static final class RewardedFactory {
        /**
         * Static so the test can read back the context after AdmobHelper.initialize has called the
         * factory method.
         */
        static Context context;

        RewardedVideoAd FACTORY_METHOD_NAME(Context context) {
            RewardedFactory.context = context;
            return MobileAds.getRewardedVideoAdInstance(context);
        }
    }

    @Test
    public void rewardedLoaderTakesItsVideoFromTheFactoryTheSettingsName() {
        SyncConfig settings = new SyncConfig();
        // getName gives the binary name of the nested class, with "$" before RewardedFactory,
        // which is the form placed in serverUrl.
        settings.serverUrl = RewardedFactory.class.getName();
        AdmobHelper.initialize(activity, settings);
        Ad2 rewarded = factory.createAppOpenAd("admob", "unit");
        assertTrue(rewarded instanceof RewardedAdLoader);
        // initialize has already called the factory, before any load, and with the application
        // context rather than the activity.
        assertSame(activity.getApplicationContext(), RewardedFactory.context);

        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("rewarded-unit"), null, null), load);
        idle();
        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(asList("impression", "rewarded", "dismissed"), show.events);
    }
}
