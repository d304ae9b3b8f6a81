/*
 * Wraps MoPub's mediation banner adapter behind the RewardedAd interface, with an AdCallbackHolder
 * relaying its events to the caller's listeners. load must run first. It stores the config, format
 * and consent fallback taken from the extras, registers the load listener, and starts the banner
 * request, whose callbacks set the loaded flag and report the elapsed load time. show then
 * registers the show listener and moves the banner view into the request's active container.
 * destroy, pause and resume forward to the MoPub adapter.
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
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Banner adapter over MoPub's mediation adapter. load requests the ad, and show later attaches
 * the resulting banner view to the request's container.
 */
public final class MoPubBannerAdapter implements RewardedAd {

    private static final Logger LOGGER = LoggerFactory.getLogger(StringConstants.encodedString134);

    /**
     * Null until load runs, so getExtra returns null for the config key before then.
     */
    private AdConfig2 config;
    private final AdCallbackHolder<Ad2> eventDispatcher;
    private boolean loaded = false;
    private boolean testMode = false;
    private String format;
    private final MediationBannerAdapter mopubAdapter;

    public MoPubBannerAdapter() {
        eventDispatcher = new AdCallbackHolder<>();
        mopubAdapter = new MoPubAdapter();
    }

    @Override
    public final void load(Context context, AdRequest2 request, Map<String, Object> extras, AdListener2<Ad2> listener) {

        final SyncPayload syncPayload = AdMediationUtils.getSyncPayload(extras);
        config = AdMediationUtils.getAdConfig(extras);
        Bundle mediationExtras = new Bundle();
        // The MoPub adapter receives the configured ad unit id through this Bundle entry.
        mediationExtras.putString("adUnitId", config.adUnitId);

        AdSize adSize = AdMediationUtils.parseAdSize(AdMediationUtils.getPlacement(extras), AdSize.MEDIUM_RECTANGLE);
        // Kept so that show can use it as the consent default when the request carries none.
        testMode = syncPayload.visible;
        format = config.format;

        eventDispatcher.loadListener = listener;
        eventDispatcher.setParams(extras);
        eventDispatcher.setAd(this);
        // Taken just before the request. The callbacks subtract it from elapsedRealtime, so a
        // start of 1000 and a load at 1450 report 450 ms, unaffected by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        mopubAdapter.requestBannerAd(context, new MediationBannerListener() {

            @Override
            public final void onAdLoaded(MediationBannerAdapter mediationBannerAdapter) {
                // Set before notifying, so a listener that checks isReady sees true; a failed load
                // leaves it false.
                loaded = true;
                eventDispatcher.onAdLoaded(MoPubBannerAdapter.this,
                        SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int error) {
                eventDispatcher.onAdFailedToLoad(MoPubBannerAdapter.this, error,
                        SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdClosed(MediationBannerAdapter mediationBannerAdapter) {
                eventDispatcher.notifyClosed(MoPubBannerAdapter.this);
            }

            @Override
            public final void onAdLeftApplication(MediationBannerAdapter mediationBannerAdapter) {
                eventDispatcher.notifyLeftApp(MoPubBannerAdapter.this);
            }

            @Override
            public final void onAdOpened(MediationBannerAdapter mediationBannerAdapter) {
            }

            @Override
            public final void onAdClicked(MediationBannerAdapter mediationBannerAdapter) {
                eventDispatcher.notifyClicked(MoPubBannerAdapter.this);
            }

            @Override
            public final void zza(MediationBannerAdapter mediationBannerAdapter, String s, String s1) {
            }
        }, mediationExtras, adSize,
                AdMediationUtils.createMediationRequest(AdMediationUtils.getBooleanExtra(extras)),
                new Bundle());


    }

    @Override
    public final boolean isReady() {
        return loaded;
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.encodedString148.equals(key)) {
            return config;
        } else if (StringConstants.encodedString163.equals(key)) {
            return format;
        } else {
            return null;
        }
    }

    @Override
    public final void show(final AdRequest2 request, final AdListener2<Ad2> listener) {
        final ViewGroup pl = request.getActiveContainer();
        // Without a container nothing is shown, and the show listener is not recorded.
        if (pl == null) {
            return;
        }
        eventDispatcher.setAdUnitId(request != null ? request.adUnitId : null);
        eventDispatcher.showListener = listener;

        final View v = mopubAdapter.getBannerView();

        if (request.testMode) {
            pl.setVisibility(View.VISIBLE);
        }

        if (request.personalized) {
            ViewUtils.clearSiblings(pl, v);
        }

        // Already attached to this container
        if (v.getParent() == pl) {
            return;
        }
        // An explicit consent on the request wins. When it is null, the value saved by load is
        // used, so a null consent with a visible sync payload gives true.
        final boolean ptc = (request.consent != null) ? request.consent : testMode;
        AdMediationUtils.attachDetachListener(LOGGER, mainHandler, v, this, eventDispatcher, ptc, null);
        // Android rejects adding a view that still has a parent, so the banner is first removed
        // from any previous container.
        ViewUtils.detachFromParent(v);
        pl.addView(v);
    }

    @Override
    public final void destroy() {
        // After destroy, isReady reports false and the dispatcher is cleared, so the adapter needs
        // a new load before it can be shown again.
        mopubAdapter.onDestroy();
        loaded = false;
        eventDispatcher.clear();
    }

    @Override
    public final void pause() {
        mopubAdapter.onPause();
    }

    @Override
    public final void resume() {
        mopubAdapter.onResume();
    }
}
