/*
 * Serves an MRAID creative fetched from the ad server as an inline view while implementing the
 * RewardedAd interface. load reads sync config, payload, ad config and placement from the
 * mediation extras and sends the ad request on AdRequestSender's executor; the outcome is posted
 * to the main handler, where a success stores the response and notifies load, and anything else
 * reports failure. show builds one MraidView from the stored response on first use, sizes it from
 * the placement and attaches it to the request's active container. destroy tears down the web view
 * and clears the response, so the next show needs a new load.
 */
package xyz.synovan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MraidBannerAdapter implements RewardedAd {

    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.loggerTag);

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    /**
     * Copied from the sync payload's visible field; show uses it as consent when the request
     * leaves consent null.
     */
    private boolean muted = false;

    private AdConfig2 adParams;
    /**
     * Built on the first show after a load and reused by later shows until destroy.
     */
    private MraidView mraidView;
    /**
     * The successful ad response; its extra supplies the base URL, content and impression URL.
     * Non-null means ready.
     */
    private TextRecord adSettings;
    /**
     * Placement string from the extras, parsed at show time into the view's width and height.
     */
    private String adUnitId;
    private String adType;

    @Override
    public void load(final Context context, AdRequest2 request
            , Map<String, Object> mediationExtras, final AdListener2<Ad2> adCallback) {
        final SyncConfig syncConfig = AdMediationUtils.getSyncConfig(mediationExtras);
        final SyncPayload adResp = AdMediationUtils.getSyncPayload(mediationExtras);
        adParams = AdMediationUtils.getAdConfig(mediationExtras);
        final String requestKey = AdMediationUtils.getThirdStringExtra(mediationExtras);
        adUnitId = AdMediationUtils.getPlacement(mediationExtras);

        muted = adResp.visible;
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
                    // Runs on the executor thread, passing the request key, a fixed string, the
                    // sync config's topic and origin and the config's label, ad unit and
                    // placement.
                    final TextRecord res = AdRequestSender.requestAd(context, requestKey, "gp", syncConfig.notifyTopic, syncConfig.origin, adParams.label, adParams.adUnitId, adParams.placement);

                    // A response counts as an ad only when its title matches the success title
                    // ignoring case and it carries an extra; a matching title with a null extra is
                    // reported as failure code 3.
                    if (StringConstants.successTitle.equalsIgnoreCase(res.title) && res.extra != null) {
                        // Results are posted to mainHandler, so the field write and listener calls
                        // run on that handler's thread rather than the executor's.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adSettings = res;
                                callbacks.onAdLoaded(MraidBannerAdapter.this, SystemClock.elapsedRealtime() - startTime);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onAdFailedToLoad(MraidBannerAdapter.this, 3, SystemClock.elapsedRealtime() - startTime);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from the request, including a null response failing at
                    // res.title, is reported as failure code 0.
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onAdFailedToLoad(MraidBannerAdapter.this, 0, SystemClock.elapsedRealtime() - startTime);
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
    public void show(AdRequest2 request, AdListener2<Ad2> adCallback) {
        // show dereferences request, so it needs a non-null request; with no active container it
        // returns without any callback.
        ViewGroup container = request.getActiveContainer();

        if (container == null) return;

        callbacks.setAdUnitId(request != null ? request.adUnitId : null);

        callbacks.showListener = adCallback;

        // No stored response: the show listener gets retry code 100008.
        if (adSettings == null) {
            callbacks.onAdRetry(this, 100008);
            return;
        }

        // The view is created once; later shows reuse it and skip listener wiring and sizing.
        if (mraidView == null) {
            mraidView = new MraidView(container.getContext(), adSettings.extra.baseUrl, adSettings.extra.content
                    , new String[0]
                    , new MraidViewListener() {
                @Override
                public void onViewLoaded() {
                    LOG.debug("mraidViewLoaded");
                }

                @Override
                public void onViewExpand() {
                    LOG.debug("mraidViewExpand");
                }

                @Override
                public void onViewClose() {
                    LOG.debug("mraidViewClose");
                }
            }
                    , new MraidFeatureListener() {
                // SMS and phone features are only logged; only the browser feature acts.
                @Override
                public void onSendSms(String url) {
                    LOG.debug("mraidNativeFeatureSendSms:" + url);
                }

                @Override
                public void onCallTel(String url) {
                    LOG.debug("mraidNativeFeatureCallTel:" + url);
                }

                @Override
                public void onOpenBrowser(String url) {
                    // Opens the URL in a new task with the context of the request from the show
                    // that created this view, and reports a click even when starting the activity
                    // throws.
                    LOG.debug("mraidNativeFeatureOpenBrowser:" + url);
                    try {
                        Intent bro = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        bro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        request.context.startActivity(bro);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbacks.notifyClicked(MraidBannerAdapter.this);
                }
            });

            mraidView.setImpressionUrl(adSettings.extra.impressionUrl);

            // The placement string is parsed into a Point whose x and y become width and height
            // after ViewUtils.dpToPx with the container's context.
            Point size = AdMediationUtils.parseSizePoint(adUnitId);

            mraidView.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dpToPx(container.getContext(), size.x)
                    , ViewUtils.dpToPx(container.getContext(), size.y)));
        }

        View fillerView = mraidView;

        if (request.testMode) container.setVisibility(View.VISIBLE);

        if (request.personalized) ViewUtils.clearSiblings(container, fillerView);

        // If the view is already in this container, show stops here, so repeated calls neither
        // re-add it nor register the listener again.
        if (fillerView.getParent() == container) return;

        // An explicit consent on the request overrides the flag taken from the load payload.
        boolean consent = request.consent != null ? request.consent : muted;

        AdMediationUtils.attachDetachListener(LOG, mainHandler, fillerView, this, callbacks, consent, null);

        // addView throws if the view still has a parent, so it is detached from any previous one
        // first.
        ViewUtils.detachFromParent(fillerView);

        container.addView(fillerView);
    }

    @Override
    public void destroy() {
        if (mraidView != null) {
            MraidView view = mraidView;
            // The web view's clients are detached before it is destroyed, and the reference is
            // nulled so the view keeps no destroyed web view.
            if (view.webView != null) {
                view.webView.setWebChromeClient(null);
                view.webView.setWebViewClient(null);
                view.webView.destroy();
                view.webView = null;
            }
        }
        mraidView = null;
        // Clearing the response makes isReady false, so show retries until a new load succeeds.
        adSettings = null;

        callbacks.clear();
    }

    /**
     * Pause and resume do nothing for this adapter.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
