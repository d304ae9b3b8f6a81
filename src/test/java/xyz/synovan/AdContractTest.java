/*
 * Checks behaviour shared across adapters: how AdCallbackHolder splits callbacks between its load
 * and show listeners, and the failures adapters report when a key or unit is missing or a show
 * comes before a successful load. The last test only checks that three factories report themselves
 * enabled.
 */
package xyz.synovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.synovan.RecordingListener.config;
import static xyz.synovan.RecordingListener.extras;
import static xyz.synovan.RecordingListener.idle;
import static xyz.synovan.RecordingListener.request;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The holder's routing and the error paths every adapter shares.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContractTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void holderSendsLoadResultsToTheLoadListenerAndTheRestToTheShowListener() {
        // Load results go to loadListener and the rest to showListener; a NO_FILL failure counts
        // as a load result, while 100008 is recorded on the show side as a retry.
        AdCallbackHolder<Ad2> holder = new AdCallbackHolder<>();
        RecordingListener load = new RecordingListener();
        RecordingListener show = new RecordingListener();
        holder.loadListener = load;
        holder.showListener = show;
        Ad2 ad = new AdmobInterstitialAd();
        holder.onAdLoaded(ad, 10);
        holder.notifyFailed(ad, ErrorCodes.NO_FILL);
        holder.notifyFailed(ad, 100008);
        holder.notifyClicked(ad);
        holder.notifyLeftApp(ad);
        holder.notifyClosed(ad);
        holder.onUserEarnedReward(ad, new AdCompleteEvent());
        assertEquals(asList("loaded", "failed " + ErrorCodes.NO_FILL), load.events);
        assertEquals(asList("retry 100008", "clicked", "left app", "dismissed", "rewarded"), show.events);

        // After clear() no listener is left, so notifyShown is dropped and the show list stays at
        // five events.
        holder.clear();
        holder.notifyShown(ad);
        assertEquals(5, show.events.size());
    }

    @Test
    public void aMissingSdkKeyFailsTheLoadAtOnce() {
        // No idle follows these loads: with null settings there is no key, and each adapter must
        // report 100001 before load returns.
        for (Ad2 ad : new Ad2[]{new AppLovinBannerAdapter(), new AppLovinInterstitialAdapter(), new AppLovinRewardedAdapter()}) {
            RecordingListener load = new RecordingListener();
            ad.load(activity, request(activity), extras(config("zone"), null, null), load);
            assertEquals(asList("failed 100001"), load.events);
        }
    }

    @Test
    public void anEmptyUnitGetsTheNetworksNoFill() {
        // One extras map is shared by all four loads, and every adapter in the list must report
        // AdRequest.ERROR_CODE_NO_FILL for the empty unit.
        Map<String, Object> noUnit = extras(config(""), null, null);
        for (Ad2 ad : new Ad2[]{new AdmobBannerAd(), new AdmobInterstitialAd(), new FacebookInterstitialAdapter(),
                new FbRewardedVideoAdapter()}) {
            RecordingListener load = new RecordingListener();
            ad.load(activity, request(activity), noUnit, load);
            idle();
            assertEquals(asList("failed " + AdRequest.ERROR_CODE_NO_FILL), load.events);
        }
    }

    @Test
    public void presentingAnAdThatIsNotReadyAsksForARetry() {
        SyncConfig keyed = new SyncConfig();
        // keyPrefix gives the rewarded adapter a key so its load is accepted, yet with an empty
        // unit it is still not ready after idling, which places it among the not-ready adapters
        // below.
        keyed.keyPrefix = "sdk-key";
        Ad2 appLovin = new AppLovinRewardedAdapter();
        appLovin.load(activity, request(activity), extras(config(""), null, keyed), new RecordingListener());
        idle();
        for (Ad2 ad : new Ad2[]{new AdmobInterstitialAd(), new FacebookInterstitialAdapter(),
                new FbRewardedVideoAdapter(), new AppLovinInterstitialAdapter(), appLovin}) {
            // Each show is checked without idling, so the retry answer must come synchronously
            // from show.
            RecordingListener show = new RecordingListener();
            ad.show(request(activity), show);
            assertEquals(asList("retry 100008"), show.events);
        }
    }

    @Test
    public void everyNetworkOfThisSliceIsPresentWithItsSdk() {
        assertTrue(new AdmobAdapterFactory().isEnabled());
        assertTrue(new DefaultAdapterProvider().isEnabled());
        assertTrue(new AppLovinAdapterFactory().isEnabled());
    }
}
