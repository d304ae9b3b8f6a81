/*
 * Loads each Audience Network ad kind that DefaultAdapterProvider produces into a Robolectric
 * activity, then shows it. Each test checks the exact list of callback names a RecordingListener
 * collects. One listener watches the load and a fresh one watches the show, so the two event lists
 * are asserted separately. A FrameLayout set as the activity's content receives the views that
 * banner and native ads place on screen. The last test checks KeywordMatcher, which decides from
 * configured keys which native ad assets respond to clicks.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvanix.bubble.blast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    /**
     * JUnit creates a new test object for each test method, so each test gets its own provider and
     * no adapter state carries over between tests.
     */
    private final DefaultAdapterProvider provider = new DefaultAdapterProvider();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void showContainer() {
        // A fresh activity is driven through its setup lifecycle before each test, so show calls
        // find a live activity with the container attached as its content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void bannerReplacesTheContainersViewsAndIsShown() {
        // The ad from createRewardedAd is loaded here with the banner placement config, and the
        // test treats it as a banner whose view goes into the container.
        Ad2 banner = provider.createRewardedAd();
        RecordingListener load = new RecordingListener();
        banner.load(activity, request(activity), extras(config("fb-banner"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        // A placeholder child is added first, so the later child count of one shows that show
        // removed the existing views instead of adding alongside them.
        container.addView(new FrameLayout(activity));
        RecordingListener show = new RecordingListener();
        banner.show(request(activity, container), show);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(asList("shown"), show.events);
    }

    @Test
    public void interstitialIsShownAndDismissed() {
        // The load events are asserted only after show, which proves that showing adds nothing to
        // the load listener; shown and dismissed both arrive within the single idle after show.
        Ad2 interstitial = provider.createInterstitialAd(null, null);
        RecordingListener load = new RecordingListener();
        interstitial.load(activity, request(activity), extras(config("fb-interstitial"), null, null), load);
        idle();
        RecordingListener show = new RecordingListener();
        interstitial.show(request(activity), show);
        idle();
        assertEquals(asList("loaded"), load.events);
        assertEquals(asList("shown", "dismissed"), show.events);
    }

    @Test
    public void nativeIsRenderedIntoAnAudienceNetworkLayout() {
        Ad2 nativeAd = provider.createNativeAd();
        RecordingListener load = new RecordingListener();
        nativeAd.load(activity, request(activity), extras(config("fb-native"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        RecordingListener show = new RecordingListener();
        nativeAd.show(request(activity, container), show);
        idle();
        // The container's first child is cast to NativeAdLayout; any other view there fails with
        // ClassCastException rather than with an assertion message.
        NativeAdLayout layout = (NativeAdLayout) container.getChildAt(0);
        // The image placeholder in the native layout must hold a MediaView as its first child, so
        // the adapter puts the SDK's media view inside the layout's own slot.
        ViewGroup media = layout.findViewById(R.id.ad_main_image);
        assertTrue(media.getChildAt(0) instanceof MediaView);
        assertEquals(asList("started", "impression", "shown"), show.events);
    }

    @Test
    public void rewardedVideoRewardsTheUser() {
        // The ad from createAppOpenAd, loaded with the rewarded config, reports shown, rewarded
        // and dismissed in that order to the show listener.
        Ad2 rewarded = provider.createAppOpenAd(null, null);
        RecordingListener load = new RecordingListener();
        rewarded.load(activity, request(activity), extras(config("fb-rewarded"), null, null), load);
        idle();
        assertEquals(asList("loaded"), load.events);

        RecordingListener show = new RecordingListener();
        rewarded.show(request(activity), show);
        idle();
        assertEquals(asList("shown", "rewarded", "dismissed"), show.events);

        // After destroy the ad reports not ready, so it needs a new load before it can be shown
        // again.
        rewarded.destroy();
        assertFalse(rewarded.isReady());
    }

    @Test
    public void nativeAssetsAreClickableByTheConfiguredKeywords() {
        // With a null key set, the default matcher accepts the call-to-action asset and rejects
        // the headline.
        KeywordMatcher byDefault = new KeywordMatcher(null);
        assertTrue(byDefault.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET,
                AdConstants.CLICK_KEY_CALL_TO_ACTION));
        assertFalse(byDefault.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET,
                AdConstants.CLICK_KEY_HEADLINE));
        // Naming an asset's own key, or the any-asset key, makes it clickable: the headline
        // matches through CLICK_KEY_HEADLINE, and the media view matches through
        // CLICK_KEY_ANY_ASSET.
        assertTrue(new KeywordMatcher(AdConstants.CLICK_KEY_HEADLINE).matchesAny(AdConstants.CLICK_KEY_ANY,
                AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_HEADLINE));
        assertTrue(new KeywordMatcher(AdConstants.CLICK_KEY_ANY_ASSET).matchesAny(AdConstants.CLICK_KEY_ANY,
                AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_MEDIA));
    }
}
