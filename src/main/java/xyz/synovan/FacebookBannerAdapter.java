/*
 * Wraps an FbAdapter as a banner behind the RewardedAd interface: load sends a banner request and
 * turns the SDK's listener events into calls on a callback holder owned by this instance, and show
 * places the banner view into the request's container. isReady turns true only once the SDK
 * reports a load, and the collapsible flag and format stored during load are read later by show
 * and getExtra. destroy releases the SDK adapter and resets the loaded flag and the holder.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.norbenix.fb.FbAdapter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FacebookBannerAdapter implements RewardedAd {

    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.LOGGER_NAME);

    private boolean loaded = false;

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();

    private boolean collapsible = false;

    private final MediationBannerAdapter bannerAdapter;
    private AdConfig2 settings;
    private String placementId;

    public FacebookBannerAdapter() {
        bannerAdapter = new FbAdapter();
    }

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> options, final AdListener2<Ad2> listener) {
        final SyncPayload syncPayload = AdMediationUtils.getSyncPayload(options);
        settings = AdMediationUtils.getAdConfig(options);

        final Bundle bundle = new Bundle();
        // The SDK adapter receives the ad unit id under the "pubid" key of this bundle.
        bundle.putString("pubid", settings.adUnitId);

        // The size comes from the placement in options, falling back to AdSize.BANNER.
        final AdSize adSize = AdMediationUtils.parseAdSize(AdMediationUtils.getPlacement(options),
                AdSize.BANNER);

        // Kept for show, which uses it only when the request's consent is null; placementId is
        // what getExtra returns for KEY_FORMAT.
        collapsible = syncPayload.visible;
        placementId = settings.format;

        callbacks.loadListener = listener;
        callbacks.setParams(options);
        callbacks.setAd(this);

        // Both load outcomes report elapsed milliseconds from here, so a request started at 1000
        // and answered at 1350 reports 350.
        final long startTime = SystemClock.elapsedRealtime();
        bannerAdapter.requestBannerAd(context, new MediationBannerListener() {
            @Override
            public final void onAdLoaded(final MediationBannerAdapter mediationBannerAdapter) {
                // Set before the holder is notified so that isReady is already true inside any
                // load callback.
                loaded = true;
                callbacks.onAdLoaded(FacebookBannerAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdFailedToLoad(final MediationBannerAdapter mediationBannerAdapter, final int errorCode) {
                callbacks.onAdFailedToLoad(FacebookBannerAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void zza(final MediationBannerAdapter mediationBannerAdapter, final String s, final String s1) {
                // No need to handle
            }

            @Override
            public final void onAdOpened(final MediationBannerAdapter mediationBannerAdapter) {
                // No need to handle
            }

            @Override
            public final void onAdClosed(final MediationBannerAdapter mediationBannerAdapter) {
                callbacks.notifyClosed(FacebookBannerAdapter.this);
            }

            @Override
            public final void onAdLeftApplication(final MediationBannerAdapter mediationBannerAdapter) {
                callbacks.notifyLeftApp(FacebookBannerAdapter.this);
            }

            @Override
            public final void onAdClicked(final MediationBannerAdapter mediationBannerAdapter) {
                callbacks.notifyClicked(FacebookBannerAdapter.this);
            }
        }, bundle, adSize, AdMediationUtils.createMediationRequest(false), new Bundle());
    }

    @Override
    public final boolean isReady() {
        return loaded;
    }

    @Override
    public final Object getExtra(final String key) {
        if (AdConstants.KEY_AD_CONFIG.equals(key)) {
            return settings;
        }
        if (AdConstants.KEY_FORMAT.equals(key)) {
            return placementId;
        }
        return null;
    }

    @Override
    public final void show(final AdRequest2 request, final AdListener2<Ad2> listener) {
        // With no active container show returns before storing the listener, so no show callbacks
        // reach it.
        final ViewGroup container = request.getActiveContainer();
        if (container == null) {
            return;
        }
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;
        final View bannerView = bannerAdapter.getBannerView();
        if (request.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (request.personalized) {
            ViewUtils.clearSiblings(container, bannerView);
        }
        // A banner already in this container is left as it is, so repeated show calls neither
        // re-add it nor attach a second listener.
        if (bannerView.getParent() == container) {
            return;
        }
        // The request's consent overrides the flag from load: consent null with visible true gives
        // true, while consent false gives false either way.
        final boolean autoCollapsible = request.consent != null ? request.consent : collapsible;
        AdMediationUtils.attachDetachListener(LOG, mainHandler, bannerView, this, callbacks, autoCollapsible, null);
        // The view must leave any earlier parent first, since Android refuses to add a view that
        // still has a parent.
        ViewUtils.detachFromParent(bannerView);
        container.addView(bannerView);
    }

    /**
     * pause() pauses the banner and resume() resumes it.
     */
    @Override
    public final void pause() {
        bannerAdapter.onPause();
    }

    @Override
    public final void resume() {
        bannerAdapter.onResume();
    }

    @Override
    public final void destroy() {
        bannerAdapter.onDestroy();

        // Reset so isReady stays false until another load succeeds.
        loaded = false;
        callbacks.clear();
    }

}
