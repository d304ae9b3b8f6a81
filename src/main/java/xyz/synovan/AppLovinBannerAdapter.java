/*
 * Drives a banner through ApplovinAdapter, held as an AdMob MediationBannerAdapter. load needs an
 * SDK key from the sync config and builds the adapter's server bundle from that key, the config's
 * zone id and the request's placement. It also parses the slot size and requests the banner; the
 * listener sets the loaded flag and relays events to the callback holder. show moves the banner
 * view into the request's active container and adds an attach/detach listener. pause, resume and
 * destroy pass through to the wrapped adapter.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ApplovinAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLovinBannerAdapter implements RewardedAd {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    private final MediationBannerAdapter adapter;
    private String creativeId;
    private boolean loaded = false;
    private AdConfig2 settings;
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();

    /**
     * Taken from the sync payload's visible flag on load; show uses it only when the request's
     * consent is null.
     */
    private boolean autoRefresh = false;

    public AppLovinBannerAdapter() {
        // One wrapped adapter per instance. It is reused across loads, and destroy destroys it.
        this.adapter = new ApplovinAdapter();
    }

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, final AdListener2<Ad2> listener) {
        final SyncConfig sc = AdMediationUtils.getSyncConfig(extras);
        final SyncPayload sp = AdMediationUtils.getSyncPayload(extras);
        this.settings = AdMediationUtils.getAdConfig(extras);

        // With no SDK key, the failure goes straight to the given listener with code 100001, and
        // no banner is requested.
        if (TextUtils.isEmpty(sc.keyPrefix)) {
            listener.onAdFailedToLoad(this, 100001);
            return;
        }

        final Bundle params = new Bundle();
        params.putString("sdkKey", sc.keyPrefix);
        params.putString("zone_id", settings.adUnitId);
        // placement comes from the request's ad unit id, while zone_id comes from the config.
        params.putString("placement", ar.adUnitId);

        final String slotSize = AdMediationUtils.getPlacement(extras);
        // AdSize.MEDIUM_RECTANGLE is passed as the default size for the parse.
        final AdSize adSize = AdMediationUtils.parseAdSize(slotSize, AdSize.MEDIUM_RECTANGLE);
        this.autoRefresh = sp.visible;
        this.creativeId = settings.format;

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final long startTime = SystemClock.elapsedRealtime();
        // After the listener come the server bundle, the parsed size, a mediation request built
        // with false, and an empty extras bundle.
        this.adapter.requestBannerAd(context, new MediationBannerListener() {
            @Override
            public void onAdLoaded(final MediationBannerAdapter adapter) {
                // Set only on success. A later failure does not clear it; only destroy does.
                AppLovinBannerAdapter.this.loaded = true;
                AppLovinBannerAdapter.this.callbacks.onAdLoaded(AppLovinBannerAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdFailedToLoad(final MediationBannerAdapter adapter, final int errorCode) {
                // The SDK error code and the elapsed time pass through unchanged.
                AppLovinBannerAdapter.this.callbacks.onAdFailedToLoad(AppLovinBannerAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdOpened(final MediationBannerAdapter adapter) {
            }

            @Override
            public void onAdClosed(final MediationBannerAdapter adapter) {
                AppLovinBannerAdapter.this.callbacks.notifyClosed(AppLovinBannerAdapter.this);
            }

            @Override
            public void onAdLeftApplication(final MediationBannerAdapter adapter) {
                AppLovinBannerAdapter.this.callbacks.notifyLeftApp(AppLovinBannerAdapter.this);
            }

            @Override
            public void onAdClicked(final MediationBannerAdapter adapter) {
                AppLovinBannerAdapter.this.callbacks.notifyClicked(AppLovinBannerAdapter.this);
            }

            @Override
            public void zza(final MediationBannerAdapter adapter, String s, String s1) {
            }
        }, params, adSize, AdMediationUtils.createMediationRequest(false), new Bundle());
    }

    @Override
    public final boolean isReady() {
        return this.loaded;
    }

    @Override
    public final Object getExtra(String name) {
        if (StringConstants.KEY_CONFIG.equals(name)) {
            return settings;
        } else if (StringConstants.KEY_CREATIVE_ID.equals(name)) {
            return creativeId;
        }
        return null;
    }

    @Override
    public final void show(AdRequest2 ar, final AdListener2<Ad2> listener) {
        // getActiveContainer is called before ar is null-checked, so show requires a non-null
        // request. A null container returns before the show listener is recorded.
        final ViewGroup vg = ar.getActiveContainer();
        if (vg == null) return;
        this.callbacks.setAdUnitId(ar != null ? ar.adUnitId : null);
        this.callbacks.showListener = listener;

        View view = this.adapter.getBannerView();
        if (ar.testMode) vg.setVisibility(View.VISIBLE);
        if (ar.personalized) ViewUtils.clearSiblings(vg, view);

        // A view already in this container makes a repeat show return early, so no second detach
        // listener is attached.
        if (view.getParent() == vg) return;
        // A non-null consent overrides the stored choice; e.g. consent false with a visible
        // payload gives false.
        final boolean autoRefresh = ar.consent != null ? ar.consent : this.autoRefresh;

        AdMediationUtils.attachDetachListener(LOG, mainHandler, view, this, this.callbacks, autoRefresh, null);

        // The view must leave any previous parent first, because Android's addView throws for a
        // view that already has a parent.
        ViewUtils.detachFromParent(view);
        vg.addView(view);
    }

    @Override
    public final void destroy() {
        // The wrapped adapter is destroyed but kept in its final field, so a later load reuses the
        // same object.
        this.adapter.onDestroy();
        this.loaded = false;
        callbacks.clear();
    }

    @Override
    public final void pause() {
        // pause() pauses the wrapped banner, and resume() resumes it.
        this.adapter.onPause();
    }

    @Override
    public final void resume() {
        this.adapter.onResume();
    }
}
