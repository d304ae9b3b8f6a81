/*
 * Loads one Bytedance express banner and attaches its view to a host container when shown. load
 * fills the shared eventDispatcher, builds an AdSlot sized from the placement string, and picks
 * the banner or native express request from slotConfig.url. Either path keeps the first returned
 * ad, renders it, and reports loaded only from onRenderSuccess. isReady therefore needs both a
 * stored ad and a finished render, and show reads expressAd's view, so it expects a completed
 * load. destroy releases the SDK ad and clears the dispatcher so a later load starts with nothing
 * carried over.
 */
package xyz.synovan;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BytedanceBannerAd implements RewardedAd {

    /**
     * Forwards this instance's loaded, failed and clicked events to listeners: load sets the load
     * listener, params and ad, and show sets the ad unit id and show listener.
     */
    private final AdCallbackHolder<Ad2> eventDispatcher = new AdCallbackHolder<>();

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private Context context;
    private TTNativeExpressAd expressAd;
    private boolean closeable = false;
    /**
     * The slot's format string, returned by getExtra for one key.
     */
    private String placement;
    private AdConfig2 slotConfig;
    /**
     * Set true only in onRenderSuccess and reset by destroy; isReady combines it with expressAd,
     * so an ad that was fetched but not rendered does not count as ready.
     */
    private boolean rendered;
    /**
     * Chosen on each load by comparing slotConfig.url case-insensitively with a constant; true
     * selects loadNativeExpressAd, false selects loadBannerExpressAd.
     */
    private boolean isNativeExpress = false;


    @Override
    public final void load(Context paramContext, AdRequest2 paramAdRequest, Map<String, Object> paramMap,
                           AdListener2<Ad2> paramAdListener) {
        // The application context is stored instead of the passed one; the passed context is still
        // the one given to createAdNative below.
        context = paramContext.getApplicationContext();
        SyncPayload options = AdMediationUtils.getSyncPayload(paramMap);
        slotConfig = AdMediationUtils.getAdConfig(paramMap);
        // closeable is the fallback for visibleConf in show when the request carries no consent
        // value.
        closeable = options.visible;
        placement = slotConfig.format;
        // The dispatcher is filled before the SDK check so that even the early failure below
        // reaches paramAdListener.
        eventDispatcher.loadListener = paramAdListener;
        eventDispatcher.setParams(paramMap);
        eventDispatcher.setAd(this);
        TTAdManager adManager = TTAdSdk.getAdManager();
        // A null manager is treated as an uninitialized SDK, as the log says: load fails at once
        // with code 100001 and no request is made.
        if (adManager == null) {
            logger.debug("BytedanceMediationBanner onFailed not inited");
            eventDispatcher.onAdFailedToLoad(this, 100001);
            return;
        }
        String slotId = slotConfig.adUnitId;
        String sizeStr = AdMediationUtils.getPlacement(paramMap);
        // The placement string from the params becomes a Point whose x and y are the accepted
        // express view size; the image size is fixed at 1080 by 1920.
        Point size = AdMediationUtils.parseSizePoint(sizeStr);
        isNativeExpress = StringConstants.encodedString167.equalsIgnoreCase(slotConfig.url);
        AdSlot slot = new AdSlot
                .Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(size.x, size.y)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdNative adNative = adManager.createAdNative(paramContext);
        if (!isNativeExpress) {
            // Both branches install the same listeners and differ only in the SDK load call; an
            // SDK error passes its own code straight to onAdFailedToLoad.
            adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("BytedanceMediationBanner onError:" + errorCode + ":" + errorMessage);
                    eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, errorCode);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                    logger.debug("BytedanceMediationBanner onNativeExpressAdLoad:" + CollectionUtils.describe(ad));
                    // Only the first ad of a non-empty list is used; a null or empty list fails
                    // with code 3.
                    if (ad != null && ad.size() > 0) {
                        expressAd = ad.get(0);
                        // The interaction listener is attached before render() so the render
                        // outcome reaches it; success is reported after rendering, not when the ad
                        // arrives.
                        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                logger.debug("BytedanceMediationBanner onAdClicked");
                                eventDispatcher.notifyClicked(BytedanceBannerAd.this);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                // Showing only logs; no opened event is dispatched for banners.
                                logger.debug("BytedanceMediationBanner onAdShow");
                            }

                            @Override
                            public void onRenderFail(View view, String error, int code) {
                                logger.debug("BytedanceMediationBanner onRenderFail");
                                // A render failure is reported as a load failure with code 0, and
                                // rendered stays false, so isReady stays false.
                                eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, 0);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width,
                                                        float height) {
                                logger.debug("BytedanceMediationBanner onRenderSuccess");
                                rendered = true;
                                eventDispatcher.onAdLoaded(BytedanceBannerAd.this);
                            }
                        });
                        expressAd.render();
                    } else {
                        eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, 3);
                    }
                }
            });
            // Ends load after the banner request; the else branch handles the native express case.
            return;
        } else {
            // Same handling as the banner branch, with loadNativeExpressAd as the request.
            adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("BytedanceMediationBanner onError:" + errorCode + ":" + errorMessage);
                    eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, errorCode);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                    logger.debug("BytedanceMediationBanner onNativeExpressAdLoad:" + CollectionUtils.describe(ad));
                    if (ad != null && ad.size() > 0) {
                        expressAd = ad.get(0);
                        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                logger.debug("BytedanceMediationBanner onAdClicked");
                                eventDispatcher.notifyClicked(BytedanceBannerAd.this);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                logger.debug("BytedanceMediationBanner onAdShow");
                            }

                            @Override
                            public void onRenderFail(View view, String error, int code) {
                                logger.debug("BytedanceMediationBanner onRenderFail");
                                eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, 0);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width,
                                                        float height) {
                                logger.debug("BytedanceMediationBanner onRenderSuccess");
                                rendered = true;
                                eventDispatcher.onAdLoaded(BytedanceBannerAd.this);
                            }
                        });
                        expressAd.render();
                    } else {
                        eventDispatcher.onAdFailedToLoad(BytedanceBannerAd.this, 3);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return expressAd != null && rendered;
    }

    @Override
    public Object getExtra(String paramString) {
        // Two constant keys return the slot config or the placement; any other key, including
        // null, returns null.
        if (StringConstants.encodedString148.equals(paramString)) {
            return slotConfig;
        } else if (StringConstants.encodedString163.equals(paramString)) {
            return placement;
        } else {
            return null;
        }
    }

    /**
     * Puts the rendered ad view into the request's active container; with no container it returns
     * before touching the dispatcher.
     */
    @Override
    public void show(AdRequest2 paramAdRequest, AdListener2<Ad2> paramAdListener) {
        ViewGroup parent = paramAdRequest.getActiveContainer();
        if (parent == null) {
            return;
        }
        eventDispatcher.setAdUnitId(paramAdRequest != null ? paramAdRequest.adUnitId : null);
        eventDispatcher.showListener = paramAdListener;

        View adView = expressAd.getExpressAdView();
        // In test mode the container is forced visible before the view is added.
        if (paramAdRequest.testMode) {
            parent.setVisibility(View.VISIBLE);
        }
        // When personalized is set, ViewUtils.clearSiblings is applied to the container and the ad
        // view before attaching.
        if (paramAdRequest.personalized) {
            ViewUtils.clearSiblings(parent, adView);
        }
        ViewParent par = adView.getParent();
        // If the view already sits in this container, show stops here without registering the
        // listener again or re-adding the view, so repeated show calls for the same container
        // change nothing.
        if (par == parent) {
            return;
        }
        // The request's consent, when present, overrides the visible flag captured at load; for
        // example, a null consent with options.visible true gives true.
        boolean visibleConf = paramAdRequest.consent != null ? paramAdRequest.consent : closeable;
        // The listener is registered first; then the view is detached from any former parent
        // before addView, which throws on Android if the child still has a parent.
        AdMediationUtils.attachDetachListener(logger, mainHandler, adView, this, eventDispatcher, visibleConf, null);
        ViewUtils.detachFromParent(adView);
        parent.addView(adView);
    }

    /**
     * resume and pause leave the SDK ad untouched.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Calling destroy again skips the SDK call because expressAd is already null; resetting
        // rendered keeps isReady false until a new render succeeds.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        rendered = false;
        eventDispatcher.clear();
    }

}
