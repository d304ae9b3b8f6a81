/*
 * Creates a Baidu AdView on each load inside a RelativeLayout sized from the slot's dp dimensions.
 * A loaded flag is set by onAdReady and cleared by onAdFailed. Listener events go to the callback
 * holder: shown on display, only the first click, no-fill on failure and closed on close. show
 * moves the view into the request's active container with an attach/detach listener. Auto-refresh
 * is taken from the request's consent or, when that is null, the stored payload flag.
 */
package xyz.synovan;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaiduBannerAdapter implements RewardedAd {

    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<Ad2>();

    private AdView adView;
    private boolean loaded;
    private Context context;
    private AdConfig2 settings;
    private String creativeId;
    private boolean autoRefresh = false;
    private boolean clickable = false;

    @Override
    public final void load(Context context, AdRequest2 ar, Map<String, Object> extras, final AdListener2<Ad2> listener) {
        // The previous view is destroyed before a new one replaces it. loaded is reset so isReady
        // stays false until the new view reports ready.
        if (this.adView != null) this.adView.destroy();
        loaded = false;
        this.context = context.getApplicationContext();
        final SyncPayload sp = AdMediationUtils.getSyncPayload(extras);
        this.settings = AdMediationUtils.getAdConfig(extras);
        this.autoRefresh = sp.visible;
        this.creativeId = this.settings.format;

        this.callbacks.loadListener = listener;
        this.callbacks.setParams(extras);
        this.callbacks.setAd(this);

        final String adId = this.settings.adUnitId;
        final String slotSize = AdMediationUtils.getPlacement(extras);
        final Point adSize = AdMediationUtils.parseSizePoint(slotSize);

        // No load call is made on the view here; loaded becomes true only when onAdReady fires.
        AdView adView = new AdView(context, adId);
        AdViewListener adViewListener = new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                loaded = true;
                // This single-argument onAdLoaded passes no load time, unlike the AppLovin
                // adapters.
                callbacks.onAdLoaded(BaiduBannerAdapter.this);
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                callbacks.notifyShown(BaiduBannerAdapter.this);
            }

            @Override
            public void onAdSwitch() {
                // ignore
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                // only the first click is reported
                if (clickable) return;
                // Never reset, not by reload or destroy, so one instance reports at most one
                // click in its lifetime.
                clickable = true;
                callbacks.notifyClicked(BaiduBannerAdapter.this);
            }

            @Override
            public void onAdFailed(String reason) {
                // A failure also clears loaded, so a view that was ready reports not ready
                // afterwards.
                loaded = false;
                callbacks.notifyFailed(BaiduBannerAdapter.this, ErrorCodes.NO_FILL);
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                callbacks.notifyClosed(BaiduBannerAdapter.this);
            }
        };
        adView.setListener(adViewListener);

        RelativeLayout r1 = new RelativeLayout(context);
        // Both sides are converted from dp to pixels before sizing the wrapper.
        int w_pix = ViewUtils.dpToPx(context, adSize.x);
        int h_pix = ViewUtils.dpToPx(context, adSize.y);
        ViewGroup.LayoutParams vgLp = new ViewGroup.LayoutParams(w_pix, h_pix);
        r1.setLayoutParams(vgLp);

        LOG.debug("BaiduMediationBanner loadAd adId:" + adId + " adSize:" + adSize);

        // The AdView starts inside this wrapper, and show detaches it before adding it to the
        // container.
        r1.addView(adView);
        this.adView = adView;
        return;
    }

    @Override
    public final boolean isReady() {
        // Needs both a view and a ready report. After destroy the view reference remains, but
        // loaded is false.
        return (this.adView != null && loaded);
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
    public final void show(final AdRequest2 ar, final AdListener2<Ad2> listener) {
        // getActiveContainer is called before ar is null-checked, so show requires a non-null
        // request. A null container returns before the show listener is recorded.
        final ViewGroup vg = ar.getActiveContainer();
        if (vg == null) return;
        this.callbacks.setAdUnitId(ar != null ? ar.adUnitId : null);
        this.callbacks.showListener = listener;

        final View adView = this.adView;
        if (ar.testMode) vg.setVisibility(View.VISIBLE);
        if (ar.personalized) ViewUtils.clearSiblings(vg, adView);

        // A view already in this container makes a repeat show return early, so no second detach
        // listener is attached.
        if (adView.getParent() == vg) return;
        // A non-null consent overrides the stored choice; e.g. consent false with a visible
        // payload gives false.
        final boolean autoRefresh = ar.consent != null ? ar.consent : this.autoRefresh;

        AdMediationUtils.attachDetachListener(LOG, Ad2.mainHandler, adView, this, this.callbacks, autoRefresh, null);

        // The view still sits in the wrapper layout, and Android's addView throws for a view that
        // already has a parent.
        ViewUtils.detachFromParent(adView);
        vg.addView(adView);
    }

    @Override
    public final void pause() { }

    @Override
    public final void resume() { }

    @Override
    public final void destroy() {
        // The view reference is kept after destroy; the next load destroys it again before
        // replacing it.
        if (adView != null) adView.destroy();
        loaded = false;
        callbacks.clear();
    }
}
