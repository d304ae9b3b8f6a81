/*
 * Loads and displays a GDT banner, either as a unified banner view or as a native express view,
 * depending on config.url. load() needs an Activity context and otherwise reports failure 100009.
 * SDK callbacks are forwarded to the callback holder. loaded is set when a banner is received or a
 * native express view renders, and isReady() also needs adView to be set. show() moves the view
 * into the request's active container and registers attach and detach handling. destroy() releases
 * whichever SDK view is held.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GdtBannerAdapter implements RewardedAd {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.GDT_LOGGER_NAME);
    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();
    private AdConfig2 config;
    /**
     * Holds a UnifiedBannerView or a NativeExpressADView; show and destroy branch on its runtime
     * type.
     */
    private Object adView;
    /**
     * Only the application context is kept; the Activity itself is used only inside load().
     */
    private Context context;
    private boolean loaded;
    /**
     * Comes from syncPayload.visible and is the refresh flag show() falls back to when the request
     * gives no consent value.
     */
    private boolean refreshEnabled = false;
    private boolean isNativeExpress = false;
    /**
     * Holds config.format, handed out by getExtra under KEY_FORMAT.
     */
    private String adPosition;

    @Override
    public final void load(final Context context, final AdRequest2 request, Map<String, Object> extras, AdListener2<Ad2> callback) {
        // Stored before the Activity check, so a load that fails for lack of an Activity still
        // replaces the previous context.
        this.context = context.getApplicationContext();

        final SyncPayload syncPayload = AdMediationUtils.getSyncPayload(extras);
        config = AdMediationUtils.getAdConfig(extras);

        refreshEnabled = syncPayload.visible;
        adPosition = config.format;

        this.eventDispatcher.loadListener = callback;
        this.eventDispatcher.setParams(extras);
        // The listener and ad are registered before the Activity check, so the 100009 failure
        // reaches this load's callback.
        this.eventDispatcher.setAd(this);

        if (!(context instanceof Activity)) {
            LOG.debug("GdtMediationBanner onFailed no activity");
            this.eventDispatcher.onAdFailedToLoad(this, 100009);
            return;
        }
        final Activity activity = (Activity) context;

        //load the ad
        String pubid = config.adUnitId;


        // The parsed size is used only for the native express ADSize; the unified banner ignores
        // it.
        final Point point = AdMediationUtils.parseSizePoint(AdMediationUtils.getPlacement(extras));
        // The native express path is taken when config.url equals BANNER_TYPE_NATIVE_EXPRESS,
        // ignoring case; any other value, null included, takes the unified banner path.
        isNativeExpress = StringConstants.BANNER_TYPE_NATIVE_EXPRESS.equalsIgnoreCase(config.url);
        if (!isNativeExpress) {
            final UnifiedBannerView bannerView = new UnifiedBannerView(activity, pubid, new UnifiedBannerADListener() {
                @Override
                public final void onNoAD(final AdError adError) {
                    LOG.debug("GdtMediationBanner onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());

                    eventDispatcher.onAdFailedToLoad(GdtBannerAdapter.this, adError.getErrorCode());
                }

                @Override
                public final void onADReceive() {
                    LOG.debug("GdtMediationBanner onADReceive");
                    loaded = true;
                    eventDispatcher.onAdLoaded(GdtBannerAdapter.this);
                }

                @Override
                public final void onADExposure() {
                    LOG.debug("GdtMediationBanner onADExposure");
                    eventDispatcher.notifyOpened(GdtBannerAdapter.this);
                }

                @Override
                public final void onADClosed() {
                    LOG.debug("GdtMediationBanner onADClosed");
                    eventDispatcher.notifyClosed(GdtBannerAdapter.this);
                }

                @Override
                public final void onADClicked() {
                    LOG.debug("GdtMediationBanner onADClicked");
                    eventDispatcher.notifyClicked(GdtBannerAdapter.this);
                }

                @Override
                public final void onADLeftApplication() {
                    LOG.debug("GdtMediationBanner onADLeftApplication");
                    eventDispatcher.notifyLeftApp(GdtBannerAdapter.this);
                }

                @Override
                public final void onADOpenOverlay() {
                    LOG.debug("GdtMediationBanner onADOpenOverlay");
                }

                @Override
                public final void onADCloseOverlay() {
                    LOG.debug("GdtMediationBanner onADCloseOverlay");
                }
            });


            bannerView.loadAD();
            // For banners, adView is set as soon as loadAD is called, before any callback, so
            // isReady() depends on loaded alone.
            adView=bannerView;
        } else {
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(point.x, point.y), pubid
                    , new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    LOG.debug("GdtMediationBanner onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());

                    eventDispatcher.onAdFailedToLoad(GdtBannerAdapter.this, adError.getErrorCode());
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    LOG.debug("GdtMediationBanner onADLoaded:" + CollectionUtils.size(list));
                    // An empty result is reported as load failure -1 instead of being indexed.
                    if (CollectionUtils.size(list) <= 0) {
                        eventDispatcher.onAdFailedToLoad(GdtBannerAdapter.this, -1);
                        return;
                    }
                    NativeExpressADView nativeExpressADView = list.get(0);
                    // render() reports its result through onRenderSuccess or onRenderFail; loaded
                    // is set only on success.
                    nativeExpressADView.render();

                    // Until onRenderSuccess fires, isReady() stays false even though adView is
                    // set.
                    adView=nativeExpressADView;
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onRenderFail");
                    eventDispatcher.onAdFailedToLoad(GdtBannerAdapter.this, -1);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onRenderSuccess");
                    loaded = true;
                    eventDispatcher.onAdLoaded(GdtBannerAdapter.this);
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADExposure");
                    eventDispatcher.notifyOpened(GdtBannerAdapter.this);
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADClosed");
                    eventDispatcher.notifyClosed(GdtBannerAdapter.this);
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADClicked");
                    eventDispatcher.notifyClicked(GdtBannerAdapter.this);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADLeftApplication");
                    eventDispatcher.notifyLeftApp(GdtBannerAdapter.this);
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    LOG.debug("GdtMediationBanner onADCloseOverlay");
                }
            });
            // Requests a single ad; onADLoaded uses only the first view in the list.
            nativeExpressAD.loadAD(1);
        }

    }

    @Override
    public final boolean isReady() {
        // Both are needed: adView can be set before the SDK confirms a load, and destroy() clears
        // both.
        return adView != null && loaded;
    }


    @Override
    public final void pause() {
    }


    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return this.config;
        }
        if (StringConstants.KEY_FORMAT.equals(key)) {
            return this.adPosition;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 adRequest, AdListener2<Ad2> listener) {
        final ViewGroup container = adRequest.getActiveContainer();
        // Without an active container, show returns before the show listener or ad unit id are
        // stored.
        if (container == null) {
            return;
        }

        this.eventDispatcher.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);
        this.eventDispatcher.showListener = listener;
        // Exposes whichever SDK view adView holds as a plain View for the container operations
        // below.
        final View view=(this.adView instanceof UnifiedBannerView)?(UnifiedBannerView)this.adView:(NativeExpressADView)this.adView;

        if (adRequest.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (adRequest.personalized) {
            // For personalized requests, the container's other children are removed so only this
            // view remains.
            ViewUtils.clearSiblings(container, view);
        }

        // If the view already sits in this container, show returns without re-registering the
        // detach handling.
        if (view.getParent() == container) {
            return;
        }

        // A non-null consent on the request overrides refreshEnabled: for example, consent false
        // with refreshEnabled true gives false.
        final boolean refresh = adRequest.consent != null ? adRequest.consent : refreshEnabled;
        AdMediationUtils.attachDetachListener(LOG, Ad2.mainHandler, view, this, this.eventDispatcher, refresh, null);
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the view is detached from any previous container first.
        ViewUtils.detachFromParent(view);
        container.addView(view);
    }

    @Override
    public final void destroy() {
        // Each SDK view type has its own destroy. Nulling adView makes isReady false and a
        // repeated destroy a no-op for the view.
        if (this.adView != null) {
            if (this.adView instanceof UnifiedBannerView) {
                ((UnifiedBannerView) this.adView).destroy();
            }
            if (this.adView instanceof NativeExpressADView) {
                ((NativeExpressADView) this.adView).destroy();
            }
            this.adView = null;
        }
        this.loaded = false;
        eventDispatcher.clear();
    }

    @Override
    public final void resume() {

    }
}
