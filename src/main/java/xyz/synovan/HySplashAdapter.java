/*
 * Serves a full-screen HyAdX splash ad as the interstitial format. load fails early for a
 * non-Activity context and for any ad type other than the splash constant. An empty or "null" url
 * first falls back to a default constant. Within the splash listener, the done flag lets only the
 * first of onLoad, onFail, onAdSkip or onAdFillFail reach callbackHelper. show adds the SDK view
 * to the request's container and clears ready, so isReady is false after one show.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenSplashAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenSplashListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HySplashAdapter implements InterstitialAd2 {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private AdConfig2 adConfig;
    /**
     * Holds the HyAdXOpenSplashAd once load reaches the SDK, and stays null after an early
     * failure.
     */
    private Object splashAd;
    private final AdCallbackHolder<Ad2> callbackHelper = new AdCallbackHolder<>();
    private Context appContext;
    private String adType;
    /**
     * Copied from adConfig.cacheMillis and returned by getExtra for one key.
     */
    private Long placementTime;
    /**
     * Set only by the first terminal callback when that callback is onLoad. show clears it.
     */
    private boolean ready;

    public HySplashAdapter() {
    }

    @Override
    public void load(final Context context, final AdRequest2 parent, final Map<String, Object> extras, final AdListener2<Ad2> logListener) {
        this.appContext = context.getApplicationContext();
        this.adConfig = AdMediationUtils.getAdConfig(extras);
        this.placementTime = this.adConfig.cacheMillis;
        this.callbackHelper.loadListener = logListener;
        this.callbackHelper.setParams(extras);
        this.callbackHelper.setAd(this);
        if (!(context instanceof Activity)) {
            HySplashAdapter.logger.debug("HyMediationInterstitial onFailed no activity");
            this.callbackHelper.notifyFailed(this, 100009);
            return;
        }
        final Activity splashActivity = (Activity)context;
        final String pid = this.adConfig.adUnitId;
        this.adType = this.adConfig.url;
        // TextUtils.isEmpty covers null and "". The literal text "null", in any case, is treated
        // as absent too.
        if (TextUtils.isEmpty(this.adType) || "null".equalsIgnoreCase(this.adType)) {
            this.adType = StringConstants.encodedString170;
        }
        // Any type other than encodedString172 fails with 100001 and creates no ad, so a later
        // show reports 100008.
        if (!StringConstants.encodedString172.equalsIgnoreCase(this.adType)) {
            HySplashAdapter.logger.debug("HyMediationInterstitial onFailed only splash");
            this.callbackHelper.notifyFailed(this, 100001);
            return;
        }
        if (StringConstants.encodedString172.equalsIgnoreCase(this.adType)) {
            // The splash is sized to the full display in pixels, taken from the context's
            // DisplayMetrics.
            final HyAdXOpenSplashAd splash = new HyAdXOpenSplashAd(splashActivity, pid,
                    context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels,
                    new HyAdXOpenSplashListener() {
                        // Per-listener guard. For example, onLoad followed by onAdSkip reports
                        // only the load, and the skip is ignored.
                        boolean done = false;
                        @Override
                        public void onLoad() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onLoad");
                            if (done) {
                                return;
                            }
                            HySplashAdapter.this.ready = true;
                            HySplashAdapter.this.callbackHelper.onAdLoaded(HySplashAdapter.this);
                            done = true;
                        }

                        @Override
                        public void onFail() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onFail");
                            if (done) {
                                return;
                            }
                            HySplashAdapter.this.callbackHelper.notifyFailed(HySplashAdapter.this, 100000100);
                            done = true;
                        }

                        @Override
                        public void onTick(final long millisUntilFinished) {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onTick" + millisUntilFinished);
                        }

                        @Override
                        public void onShow() {
                            // onShow and onDismiss are not guarded by done, so they report opened
                            // and closed on every call.
                            HySplashAdapter.logger.debug("HyMediationInterstitial onShow ");
                            HySplashAdapter.this.callbackHelper.notifyOpened(HySplashAdapter.this);
                        }

                        @Override
                        public void onClick() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onClick");
                            HySplashAdapter.this.callbackHelper.notifyClicked(HySplashAdapter.this);
                        }

                        @Override
                        public void onDismiss() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onDismiss");
                            HySplashAdapter.this.callbackHelper.notifyClosed(HySplashAdapter.this);
                        }

                        @Override
                        public void onAdSkip() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onAdSkip");
                            if (done) {
                                return;
                            }
                            HySplashAdapter.this.callbackHelper.notifyFailed(HySplashAdapter.this, 100000101);
                            // A skip that arrives before any load or failure reports failure
                            // 100000101.
                            done = true;
                        }

                        @Override
                        public void onAdFillFail() {
                            HySplashAdapter.logger.debug("HyMediationInterstitial onAdFillFail");
                            if (done) {
                                return;
                            }
                            HySplashAdapter.this.callbackHelper.notifyFailed(HySplashAdapter.this, 100000102);
                            done = true;
                        }
                    });
            splash.load();
            this.splashAd = splash;
        }
    }

    @Override
    public boolean isReady() {
        return this.splashAd != null && this.ready;
    }

    @Override
    public Object getExtra(final String key) {
        // Returns adConfig or placementTime for the two known keys, otherwise null.
        return StringConstants.encodedString148.equals(key) ? this.adConfig : (StringConstants.encodedString164.equals(key) ? this.placementTime : null);
    }

    @Override
    public void show(final AdRequest2 request, final AdListener2<Ad2> showListener) {
        this.callbackHelper.setAdUnitId((request != null) ? request.adUnitId : null);
        this.callbackHelper.showListener = showListener;
        // Without an SDK object, show reports retry code 100008 rather than a failure.
        if (this.splashAd == null) {
            this.callbackHelper.onAdRetry(this, 100008);
            return;
        }
        if (this.splashAd instanceof HyAdXOpenSplashAd) {
            HyAdXOpenSplashAd splash = (HyAdXOpenSplashAd) this.splashAd;
            // ready is cleared first, so isReady turns false while splashAd is kept.
            this.ready = false;
            // request and its container must be non-null at this point. The view is added before
            // the SDK's show is called.
            request.getContainer().addView(splash.getView());
            splash.show();
            // Reported as soon as show is called. The SDK's onShow separately reports opened.
            this.callbackHelper.notifyShown(this);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Nulling splashAd is enough to make isReady false, even though ready is left as it was.
        this.splashAd = null;
        this.callbackHelper.clear();
    }

    @Override
    public void resume() {
    }
}
