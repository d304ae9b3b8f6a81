/*
 * Loads a banner through an AdbAdapter mediation adapter and forwards the adapter's events to an
 * AdCallbackHolder. load must run before show, because it stores the config, the load listener and
 * the refresh default, and it registers the callback that sets loaded. show places the banner view
 * in the request's active container. destroy, pause and resume pass straight through to the
 * adapter.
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
import com.norbenix.adb.AdbAdapter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdmobBannerAd implements RewardedAd {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private final MediationBannerAdapter adapter;
    /**
     * Holds the load and show listeners and this ad, and every adapter callback below is routed
     * through it.
     */
    private final AdCallbackHolder<Ad2> listeners;

    /**
     * Set to true only by the adapter's load callback and back to false only by destroy. Showing
     * does not clear it, so the same banner can be shown again.
     */
    private boolean loaded = false;
    private String adUnitId;
    private AdConfig2 adConfig;

    private boolean autoRefresh = false;

    public AdmobBannerAd() {
        listeners = new AdCallbackHolder<>();
        adapter = new AdbAdapter();
    }

    @Override
    public final void load(Context context, AdRequest2 adRequest2, Map<String, Object> settings, AdListener2<Ad2> listener) {

        final SyncPayload payload = AdMediationUtils.getSyncPayload(settings);

        adConfig = AdMediationUtils.getAdConfig(settings);
        Bundle extra = new Bundle();
        extra.putString("pubid", adConfig.adUnitId);
        extra.putString(AdbAdapter.SUB_TYPE, adConfig.url);

        String testAni = AdMediationUtils.getPlacement(settings);
        // The placement string is parsed with a fallback size. For any subtype other than native
        // express the fallback is MEDIUM_RECTANGLE (300x250), and for native express it is
        // 320x250.
        AdSize size = AdMediationUtils.parseAdSize(testAni, !AdbAdapter.SUB_TYPE_NATIVE_EXPRESS.equals(adConfig.url) ? AdSize.MEDIUM_RECTANGLE : new AdSize(320, 250));
        // Used by show only when the request carries no consent value.
        autoRefresh = payload.visible;

        adUnitId = adConfig.format;

        listeners.loadListener = listener;
        listeners.setParams(settings);
        listeners.setAd(this);

        // Taken before the request so that onAdLoaded and onAdFailedToLoad can both report load
        // latency in milliseconds. For example, a start at 1000 and a callback at 1450 reports
        // 450.
        final long startTime = SystemClock.elapsedRealtime();
        adapter.requestBannerAd(context, new MediationBannerListener() {
            @Override
            public void onAdLoaded(MediationBannerAdapter adapter) {
                loaded = true;
                listeners.onAdLoaded(AdmobBannerAd.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdOpened(MediationBannerAdapter adapter) { }

            @Override
            public void onAdClosed(MediationBannerAdapter adapter) {
                listeners.notifyClosed(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode) {
                listeners.onAdFailedToLoad(AdmobBannerAd.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdLeftApplication(MediationBannerAdapter adapter) {
                listeners.notifyLeftApp(AdmobBannerAd.this);
            }

            // Receives a name/value pair from the adapter, which is ignored here.
            @Override
            public void zza(MediationBannerAdapter adapter, String name, String value) {

            }

            @Override
            public void onAdClicked(MediationBannerAdapter adapter) {
                listeners.notifyClicked(AdmobBannerAd.this);
            }
        }, extra, size, AdMediationUtils.createMediationRequest(AdMediationUtils.isCurrentAppId(context, AdMediationUtils.getTestDeviceId(settings))), new Bundle());
    }

    @Override
    public final boolean isReady() {
        return loaded;
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.EXTRA_CONFIG.equals(name)) {
            return adConfig;
        } else if (StringConstants.EXTRA_AD_UNIT_ID.equals(name)) {
            return adUnitId;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 adRequest2, AdListener2<Ad2> listener) {
        ViewGroup container = adRequest2.getActiveContainer();
        // Without an active container there is nowhere to place the view, so no listener is stored
        // and nothing changes.
        if (container == null) return;

        listeners.setAdUnitId(adRequest2 != null ? adRequest2.adUnitId : null);
        listeners.showListener = listener;

        View bannerView = adapter.getBannerView();
        if (adRequest2.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (adRequest2.personalized) {
            ViewUtils.clearSiblings(container, bannerView);
        }
        // Already shown in this container
        if (bannerView.getParent() == container) {
            // Returning here also keeps attachDetachListener from being registered a second time
            // for the same container.
            return;
        }
        // An explicit consent value wins over the load-time default. For example, consent false
        // with autoRefresh true gives false, and consent null with autoRefresh true gives true.
        boolean needRefresh = adRequest2.consent != null ? adRequest2.consent : autoRefresh;
        AdMediationUtils.attachDetachListener(logger, mainHandler, bannerView, this, listeners, needRefresh, null);

        // Android refuses to add a view that already has a parent, so the banner is removed from
        // any earlier container before it is added here.
        ViewUtils.detachFromParent(bannerView);
        container.addView(bannerView);
    }

    @Override
    public final void destroy() {
        // Clearing loaded and the listeners after the adapter is destroyed makes isReady report
        // false and stops further events from reaching the old listeners.
        adapter.onDestroy();
        loaded = false;
        listeners.clear();
    }

    @Override
    public final void pause() {
        // pause() pauses the adapter; resume() is its counterpart.
        adapter.onPause();
    }

    @Override
    public final void resume() {
        adapter.onResume();
    }
}
