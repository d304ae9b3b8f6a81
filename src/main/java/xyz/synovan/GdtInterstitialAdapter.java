/*
 * Loads a GDT interstitial of one of three types named by config.url: full-screen, standard or
 * splash. Full-screen is the default when config.url is empty or "null". Full-screen and standard
 * use UnifiedInterstitialAD, and splash uses SplashAD, fetched without display. An unknown type
 * reports failure 100001, and a non-Activity context reports 100009. SDK callbacks drive the
 * callback holder, and loaded is set on receipt. adType is kept from load to show, so show() calls
 * the SDK show method that matches how the ad was loaded, and it dispatches shown itself.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GdtInterstitialAdapter implements InterstitialAd2 {
    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.GDT_LOGGER_NAME);
    private AdConfig2 config;
    /**
     * The application context is kept; show() uses it to look up the current activity through
     * AdManager.
     */
    private Context context;
    /**
     * Holds a UnifiedInterstitialAD or a SplashAD; it is null before the first recognized load and
     * after destroy().
     */
    private Object adObject;
    private String adType;
    private boolean loaded;
    /**
     * A cache duration copied from config.cacheMillis for getExtra under KEY_CACHE_MILLIS, not a
     * load timestamp.
     */
    private Long loadTime;

    @Override
    public final void load(final Context context, final AdRequest2 request, Map<String, Object> extras, AdListener2<Ad2> callback) {
        this.context = context.getApplicationContext();
        config=AdMediationUtils.getAdConfig(extras);
        loadTime=config.cacheMillis;

        this.eventDispatcher.loadListener = callback;
        this.eventDispatcher.setParams(extras);
        // Listeners are registered before the Activity check, so the 100009 failure reaches this
        // load's callback.
        this.eventDispatcher.setAd(this);

        if (!(context instanceof Activity)) {
            LOG.debug("GdtMediationInterstitial onFailed no activity");
            this.eventDispatcher.onAdFailedToLoad(this, 100009);
            return;
        }
        final Activity activity = (Activity) context;

        String pubid = config.adUnitId;

        adType= config.url;
        // For example, a url of null, "" or "NULL" all resolve to the full-screen type.
        if(TextUtils.isEmpty(adType) || "null".equalsIgnoreCase(adType)){
            adType= StringConstants.INTERSTITIAL_TYPE_FULL_SCREEN;
        }

        // An adType matching none of the three types leaves adObject null. Nothing loads and a
        // load failure is reported.
        if (StringConstants.INTERSTITIAL_TYPE_FULL_SCREEN.equalsIgnoreCase(adType)||
                StringConstants.INTERSTITIAL_TYPE_STANDARD.equalsIgnoreCase(adType)) {
            final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, pubid, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    LOG.debug("GdtMediationInterstitial onADReceive");
                    loaded=true;
                    eventDispatcher.onAdLoaded(GdtInterstitialAdapter.this);
                }

                @Override
                public void onVideoCached() {
                    LOG.debug("GdtMediationInterstitial onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    LOG.debug("GdtMediationInterstitial onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());

                    eventDispatcher.onAdFailedToLoad(GdtInterstitialAdapter.this, adError.getErrorCode());
                }

                @Override
                public void onADOpened() {
                    LOG.debug("GdtMediationInterstitial onADOpened");
                }

                @Override
                public void onADExposure() {
                    LOG.debug("GdtMediationInterstitial onADExposure");
                    eventDispatcher.notifyOpened(GdtInterstitialAdapter.this);
                }

                @Override
                public void onADClosed() {
                    LOG.debug("GdtMediationInterstitial onADClosed");
                    // With the complete-on-close format, an AdCompleteEvent reward is dispatched
                    // before closed, so listeners see the reward first.
                    if(config!=null && StringConstants.FORMAT_COMPLETE_ON_CLOSE.equalsIgnoreCase(config.format)){
                        eventDispatcher.onUserEarnedReward(GdtInterstitialAdapter.this,new AdCompleteEvent());
                    }
                    eventDispatcher.notifyClosed(GdtInterstitialAdapter.this);
                }

                @Override
                public void onADClicked() {
                    LOG.debug("GdtMediationInterstitial onADClicked");
                    eventDispatcher.notifyClicked(GdtInterstitialAdapter.this);
                }

                @Override
                public void onADLeftApplication() {
                    LOG.debug("GdtMediationInterstitial onADLeftApplication");
                    eventDispatcher.notifyLeftApp(GdtInterstitialAdapter.this);
                }
            });
            // Video autoplays muted only when the config is present and in test mode.
            iad.setVideoOption(
                    new VideoOption.Builder().setAutoPlayMuted(config != null && config.testMode).build());
            // The load call must match the show call in show(): full-screen loads pair with
            // showFullScreenAD, standard loads with show.
            if(StringConstants.INTERSTITIAL_TYPE_FULL_SCREEN.equalsIgnoreCase(adType)) {
                iad.loadFullScreenAD();
            }else{
                iad.loadAD();
            }
            this.adObject=iad;
            return;
        }

        if(StringConstants.INTERSTITIAL_TYPE_SPLASH.equalsIgnoreCase(adType)) {
            // The fetch timeout is config.timeoutMillis cast to int when positive and 0 otherwise:
            // 3000 stays 3000, and -5 becomes 0.
            SplashAD splashAD = new SplashAD(activity, pubid, new SplashADListener() {

                @Override
                public void onADDismissed() {
                    LOG.debug("GdtMediationInterstitial onADDismissed");
                    // Dismissal of the splash is reported as a close.
                    eventDispatcher.notifyClosed(GdtInterstitialAdapter.this);
                }

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError adError) {
                    LOG.debug("GdtMediationInterstitial onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                    eventDispatcher.onAdFailedToLoad(GdtInterstitialAdapter.this, adError.getErrorCode());
                }

                @Override
                public void onADPresent() {
                    LOG.debug("GdtMediationInterstitial onADPresent");
                }

                @Override
                public void onADClicked() {
                    LOG.debug("GdtMediationInterstitial onADClicked");
                    eventDispatcher.notifyClicked(GdtInterstitialAdapter.this);
                }

                @Override
                public void onADTick(long l) {
                    LOG.debug("GdtMediationInterstitial onADTick:" + l);
                }

                @Override
                public void onADExposure() {
                    LOG.debug("GdtMediationInterstitial onADExposure");
                    eventDispatcher.notifyOpened(GdtInterstitialAdapter.this);
                }

                @Override
                public void onADLoaded(long l) {
                    LOG.debug("GdtMediationInterstitial onADLoaded");
                    loaded=true;
                    eventDispatcher.onAdLoaded(GdtInterstitialAdapter.this);
                }
            }, config.timeoutMillis > 0 ? (int) config.timeoutMillis : 0);
            // fetchAdOnly loads without displaying. show() later shows it in the request's
            // container.
            splashAD.fetchAdOnly();
            this.adObject=splashAD;
            return;
        }
        // Reached only when adType matched none of the three recognized types.
        this.eventDispatcher.onAdFailedToLoad(this, 100001);



    }

    @Override
    public final boolean isReady() {
        return this.adObject != null&&loaded;
    }


    @Override
    public final void pause() {

    }


    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return this.config;
        }
        if (StringConstants.KEY_CACHE_MILLIS.equals(key)) {
            return this.loadTime;
        }
        return null;
    }

    @Override
    public final void show(final AdRequest2 adRequest, final AdListener2<Ad2> listener) {
        this.eventDispatcher.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);
        this.eventDispatcher.showListener = listener;

        // Only a missing ad object is reported as a show failure; loaded is not checked here but
        // is cleared, since the ad can be shown only once.
        if(this.adObject==null){
            // Code 100008 is reported through onAdRetry when there is no ad object at all.
            this.eventDispatcher.onAdRetry(this, 100008);
            return;
        }
        loaded=false;

        // This can be null when no activity is tracked; the branches below then fall back to the
        // stored application context.
        final Activity activity = AdManager.getInstance(this.context).getCurrentActivity();
        if(this.adObject instanceof UnifiedInterstitialAD){
            UnifiedInterstitialAD iad=(UnifiedInterstitialAD)this.adObject;
            if(activity!=null) {
                if(StringConstants.INTERSTITIAL_TYPE_FULL_SCREEN.equalsIgnoreCase(adType)) {
                    iad.showFullScreenAD(activity);
                }else{
                    iad.show(activity);
                }
            }
            else {
                // Without a current activity, full-screen ads get an activity derived from the
                // context through AdMediationUtils.asActivity, and standard ads use the
                // no-argument show.
                if(StringConstants.INTERSTITIAL_TYPE_FULL_SCREEN.equalsIgnoreCase(adType)) {
                    iad.showFullScreenAD(AdMediationUtils.asActivity(this.context));
                }else{
                    iad.show();
                }
            }
            // notifyShown is dispatched right after the show call, not from an SDK callback.
            this.eventDispatcher.notifyShown(this);
        }

        if(this.adObject instanceof SplashAD){
            SplashAD iad=(SplashAD)this.adObject;
            // Splash ads are shown in the request's getContainer(), not in the active container
            // that banners use.
            iad.showAd(adRequest.getContainer());
            this.eventDispatcher.notifyShown(this);
        }
    }

    @Override
    public final void destroy() {
        // Dropping adObject makes isReady false, and show reports a show failure until the next
        // load.
        if (this.adObject instanceof UnifiedInterstitialAD) {
            ((UnifiedInterstitialAD) this.adObject).destroy();
        }
        this.adObject=null;
        eventDispatcher.clear();
    }

    @Override
    public final void resume() {

    }
}
