/*
 * Wraps one AdColony interstitial request behind InterstitialAd2. load configures AdColonyHelper
 * from the extras' sync config, keeps the ad config, wires the callback holder to the load
 * listener, and requests an interstitial for the config's ad unit id. The SDK listener stores the
 * fill, reports no-fill, drops the stored ad on expiry, and relays open and close events. isReady
 * tests only the stored field. show plays the ad after recording the show listener, and destroy
 * releases it and clears the holder.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdColonyInterstitialAdapter implements InterstitialAd2 {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    /**
     * Null until onRequestFilled stores a fill, and set back to null by expiry or destroy.
     */
    private AdColonyInterstitial interstitial;
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();
    private AdConfig2 settings;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        AdColonyHelper.configure(context, AdMediationUtils.getSyncConfig(extras));
        settings = AdMediationUtils.getAdConfig(extras);

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        // Elapsed realtime is not affected by wall-clock changes. A fill arriving 850 ms after
        // this point reports a load time of 850.
        final long startTime = SystemClock.elapsedRealtime();
        AdColony.requestInterstitial(settings.adUnitId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(final AdColonyInterstitial interstitial) {
                AdColonyInterstitialAdapter.this.interstitial = interstitial;

                callbacks.onAdLoaded(AdColonyInterstitialAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                AdColonyInterstitialAdapter.this.callbacks.notifyFailed(AdColonyInterstitialAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onExpiring(final AdColonyInterstitial interstitial) {
                // Expiry detaches the SDK listener and drops the stored interstitial, so
                // isReady() reports false.
                interstitial.setListener(null);
                // The identity check stops an older interstitial's expiry from clearing a newer
                // one stored by a later fill.
                if (AdColonyInterstitialAdapter.this.interstitial == interstitial) {
                    AdColonyInterstitialAdapter.this.interstitial = null;
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial interstitial) {
                callbacks.notifyShown(AdColonyInterstitialAdapter.this);
            }

            @Override
            public void onClosed(AdColonyInterstitial interstitial) {
                callbacks.notifyClosed(AdColonyInterstitialAdapter.this);
            }
        });
    }

    @Override
    public final boolean isReady() {
        return (interstitial != null);
    }

    @Override
    public final Object getExtra(String name) {
        // Only KEY_CONFIG is answered, with the config from the last load, which is null before
        // any load; every other name returns null.
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return settings;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 request, AdListener2<Ad2> listener) {
        // A null request is accepted here and records a null ad unit id.
        this.callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        this.callbacks.showListener = listener;
        this.callbacks.notifyStarted(this);

        // The caller must check isReady() first, because the interstitial is only set by a fill.
        // Here notifyStarted runs before show().
        this.interstitial.show();
    }

    @Override
    public final void pause() { }

    @Override
    public final void resume() { }

    @Override
    public final void destroy() {
        // destroy may run before any fill arrives; the null check skips the SDK destroy in that
        // case.
        if (interstitial != null) interstitial.destroy();
        interstitial = null;
        callbacks.clear();
    }
}
