/*
 * Loads a Baidu InterstitialAd for the config's ad unit id and relays its listener events to the
 * callback holder, reporting a load failure as no-fill. Readiness is asked of the SDK object. show
 * displays the ad on the activity AdManager reports as current, or otherwise on the stored context
 * converted by AdMediationUtils.asActivity, then reports the start. destroy releases the ad.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaiduInterstitialAdapter implements InterstitialAd2 {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();

    private InterstitialAd ad;
    private AdConfig2 settings;
    /**
     * Application context from load, used in show to reach AdManager and as the fallback for the
     * activity.
     */
    private Context context;
    private Long expiry;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, AdListener2<Ad2> listener) {
        this.context = context.getApplicationContext();
        this.settings = AdMediationUtils.getAdConfig(extras);
        this.expiry = this.settings.cacheMillis;

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final String adId = settings.adUnitId;
        // Built with the caller's context, not the stored application context.
        InterstitialAd ia = new InterstitialAd(context, adId);
        InterstitialAdListener l = new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                callbacks.onAdLoaded(BaiduInterstitialAdapter.this);
            }

            @Override
            public void onAdClick() {
                callbacks.notifyClicked(BaiduInterstitialAdapter.this);
            }

            @Override
            public void onAdShow() {
                callbacks.notifyShown(BaiduInterstitialAdapter.this);
            }

            @Override
            public void onAdClose() {
                callbacks.notifyClosed(BaiduInterstitialAdapter.this);
            }

            @Override
            public void onAdFailed(String s) {
                callbacks.notifyFailed(BaiduInterstitialAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onAdPresent() {
            }
        };
        ia.setListener(l);

        LOG.debug("BaiduMediationInterstitial loadAd adId:" + adId);
        // The listener is attached before loadAd, so every event of this load reaches the holder
        // even though the field is set afterwards.
        ia.loadAd();
        this.ad = ia;
    }

    @Override
    public final boolean isReady() {
        // Needs both a stored ad and the SDK's own readiness.
        return (ad != null && ad.isAdReady());
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return this.settings;
        } else if (StringConstants.KEY_EXPIRY.equals(name)) {
            return this.expiry;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 ar, AdListener2<Ad2> listener) {
        this.callbacks.setAdUnitId(ar != null ? ar.adUnitId : null);
        this.callbacks.showListener = listener;

        // Only a null ad is checked here, so an ad that isReady reports as not ready still reaches
        // showAd.
        if (this.ad == null) {
            this.callbacks.notifyFailed(this, 100008);
            return;
        }

        // An activity tracked by AdManager is preferred; the fallback converts the application
        // context.
        Activity activity = AdManager.getInstance(this.context).getCurrentActivity();
        if (activity != null){
            this.ad.showAd(activity);
        } else {
            this.ad.showAd(AdMediationUtils.asActivity(this.context));
        }
        // The start is reported after showAd returns.
        this.callbacks.notifyStarted(this);
    }

    @Override
    public final void pause() { }

    @Override
    public final void resume() { }

    @Override
    public final void destroy() {
        // Destroyed and cleared, so a later show fails with 100008 until the next load.
        if (this.ad != null) this.ad.destroy();
        this.ad = null;
        callbacks.clear();
    }
}
