/*
 * Fetches an MRAID creative from the ad server and shows it full screen through MraidActivity.
 * load follows the same path as the banner adapter: the extras are read, the request runs on
 * AdRequestSender's executor, and the outcome is posted to the main handler, where a success
 * stores the response. show passes the stored response, this adapter and its callback holder to
 * the activity, and destroy drops the response and the listeners.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;

import com.norbenix.mraid.activity.MraidActivity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MraidInterstitialAdapter implements InterstitialAd2 {

    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.loggerTag);

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();

    /**
     * The successful ad response; non-null means ready, and show hands it to the activity.
     */
    private TextRecord adSettings;
    private AdConfig2 adParams;
    private String adType;

    @Override
    public void load(final Context context, AdRequest2 request
            , Map<String, Object> mediationExtras, final AdListener2<Ad2> adCallback) {
        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(mediationExtras);
        AdMediationUtils.getSyncPayload(mediationExtras);
        adParams = AdMediationUtils.getAdConfig(mediationExtras);
        final String requestKey = AdMediationUtils.getThirdStringExtra(mediationExtras);
        adType = adParams.format;
        callbacks.loadListener = adCallback;
        callbacks.setParams(mediationExtras);
        callbacks.setAd(this);
        // The load and failure callbacks report milliseconds elapsed since this moment.
        final long startTime = SystemClock.elapsedRealtime();

        AdRequestSender.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final TextRecord res = AdRequestSender.requestAd(context, requestKey, "gp", syncConfig.notifyTopic, syncConfig.origin, adParams.label, adParams.adUnitId, adParams.placement);

                    // Success needs a title matching the success title ignoring case and a
                    // non-null extra; any other response fails with code 3, and any exception,
                    // including a null response, fails with code 0.
                    if (StringConstants.successTitle.equalsIgnoreCase(res.title) && res.extra != null) {
                        // Results are posted to mainHandler so the field write and listener calls
                        // leave the executor thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adSettings = res;
                                callbacks.onAdLoaded(MraidInterstitialAdapter.this, SystemClock.elapsedRealtime() - startTime);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onAdFailedToLoad(MraidInterstitialAdapter.this, 3, SystemClock.elapsedRealtime() - startTime);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onAdFailedToLoad(MraidInterstitialAdapter.this, 0, SystemClock.elapsedRealtime() - startTime);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return adSettings != null;
    }

    @Override
    public Object getExtra(String key) {
        if (StringConstants.extraKeyConfig.equals(key)) {
            return adParams;
        }
        if (StringConstants.extraKeyFormat.equals(key)) {
            return adType;
        }
        return null;
    }

    @Override
    public void show(AdRequest2 adRequest, AdListener2<Ad2> adCallback) {
        // Ad unit id from the request, or null when no request is given.
        callbacks.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);

        callbacks.showListener = adCallback;

        // No stored response: the show listener gets retry code 100008 and no activity is started.
        if (adSettings == null) {
            callbacks.onAdRetry(this, 100008);
            return;
        }

        // adRequest must be non-null here; the activity receives the stored response, this adapter
        // and the callback holder.
        MraidActivity.start(adRequest.context, adSettings, this, callbacks);

        // notifyShown fires once the activity start is requested, not when it appears.
        callbacks.notifyShown(this);
    }

    @Override
    public void destroy() {
        // Only the response and the listeners are dropped; nothing here touches an activity
        // already started.
        adSettings = null;

        callbacks.clear();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {

    }

}
