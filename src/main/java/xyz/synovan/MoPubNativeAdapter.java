/*
 * Wraps a MoPub mediation native adapter behind the NativeAd2 interface and renders app-install
 * native ads into a caller's container. load reads the sync payload and ad config from the
 * mediation extras, fixes the default size and the fallback consent flag, and requests a native
 * ad; whatever mapper or template the listener delivers is stored as the loaded ad. show builds a
 * view holder from a size config, fills it from the app-install mapper, passes the view to
 * trackView and attaches it to the container through the shared detach-listener helper. destroy
 * releases the mediation adapter and forgets the ad and listeners.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MoPubNativeAdapter implements NativeAd2 {

    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.loggerTag);

    private final MediationNativeAdapter nativeAdapter;

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    /**
     * Holds the object from whichever load callback fired: a NativeAdMapper, a
     * UnifiedNativeAdMapper or a NativeCustomTemplateAd; non-null means ready.
     */
    private Object nativeAd;

    private String adType;
    private AdSize adSize;
    /**
     * Copied from the sync payload's visible field; show uses it as the consent value when the
     * request leaves consent null.
     */
    private boolean muted = false;
    private AdConfig2 adParams;

    public MoPubNativeAdapter() {
        nativeAdapter = new MoPubAdapter();
    }

    @Override
    public void load(final Context context, AdRequest2 request
            , Map<String, Object> mediationExtras, final AdListener2<Ad2> adCallback) {
        SyncPayload adResp = AdMediationUtils.getSyncPayload(mediationExtras);
        adParams = AdMediationUtils.getAdConfig(mediationExtras);
        Bundle extras = new Bundle();
        extras.putString("adUnitId", adParams.adUnitId);

        muted = adResp.visible;
        adType = adParams.format;
        // The config's placement string is parsed into an AdSize, with MEDIUM_RECTANGLE passed as
        // the default; show uses it only when the request has no size config.
        adSize = AdMediationUtils.parseAdSize(adParams.placement, AdSize.MEDIUM_RECTANGLE);

        callbacks.loadListener = adCallback;
        callbacks.setParams(mediationExtras);
        callbacks.setAd(this);

        // The load and failure callbacks report milliseconds elapsed since this moment.
        final long startTime = SystemClock.elapsedRealtime();

        MediationNativeListener googleCallback = new MediationNativeListener() {
            @Override
            public void onAdLoaded(MediationNativeAdapter mediation, NativeAdMapper mapper) {
                mapper.setMediaView(null);

                nativeAd = mapper;
                callbacks.onAdLoaded(MoPubNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdLoaded(MediationNativeAdapter mediation, UnifiedNativeAdMapper mapper) {
                nativeAd = mapper;
                callbacks.onAdLoaded(MoPubNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            // This zza override receives a custom-template ad and stores it as the loaded ad; the
            // overload that also takes a click action is reported as a click.
            @Override
            public void zza(MediationNativeAdapter mediation, NativeCustomTemplateAd customTemplateAd) {
                nativeAd = customTemplateAd;
                callbacks.onAdLoaded(MoPubNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void zza(MediationNativeAdapter mediation, NativeCustomTemplateAd customTemplateAd, String clickAction) {
                callbacks.notifyClicked(MoPubNativeAdapter.this);
            }

            // An impression is reported to listeners as an open event.
            @Override
            public void onAdImpression(MediationNativeAdapter mediation) {
                callbacks.notifyOpened(MoPubNativeAdapter.this);
            }

            @Override
            public void onVideoEnd(MediationNativeAdapter mediation) {

            }

            @Override
            public void onAdOpened(MediationNativeAdapter mediation) {
            }

            @Override
            public void onAdClosed(MediationNativeAdapter mediation) {
                callbacks.notifyClosed(MoPubNativeAdapter.this);
            }

            @Override
            public void onAdLeftApplication(MediationNativeAdapter mediation) {
                callbacks.notifyLeftApp(MoPubNativeAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(MediationNativeAdapter mediation, int errorCode) {
                callbacks.onAdFailedToLoad(MoPubNativeAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onAdClicked(MediationNativeAdapter mediation) {
                callbacks.notifyClicked(MoPubNativeAdapter.this);
            }

        };

        // The native request passes the ad unit bundle as server parameters and an empty extras
        // bundle; the context goes in as given, without Activity wrapping.
        nativeAdapter.requestNativeAd(context, googleCallback, extras, AdMediationUtils.createNativeMediationRequest(AdMediationUtils.getBooleanExtra(mediationExtras)), new Bundle());
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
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
        // When nothing is loaded or no request is given, show returns with no retry or other
        // callback.
        if (nativeAd == null || request == null) {
            return;
        }
        final ViewGroup container = request.getContainer();

        if (container == null) return;

        // A size config on the request takes precedence; otherwise one is created from the
        // container's context and the size fixed at load time.
        final NativeRenderer adRender = request.adSize != null ? request.adSize : AdRequest2.createAdSizeConfig(container.getContext(), adSize);

        if (adRender == null) return;

        callbacks.setAdUnitId(request != null ? request.adUnitId : null);

        callbacks.showListener = adCallback;

        new MraidStub();

        View adView = null;

        // Only app-install mappers are rendered; any other type leaves adView null and the call
        // ends before notifyStarted.
        if (nativeAd instanceof NativeAdMapper) {
            NativeAdMapper adMapper = (NativeAdMapper) nativeAd;
            if (adMapper instanceof NativeAppInstallAdMapper) {
                NativeAppInstallAdMapper appInstallAd = (NativeAppInstallAdMapper) adMapper;

                // The holder supplies the ad view and optional slot views; any slot getter may
                // return null, and that slot is then left untouched.
                NativeViewHolder nativeViews = adRender.createHolder(container);

                adView = nativeViews.getAdView();
                adView.getContext();

                View iconView = nativeViews.getIconView();
                if (iconView != null) {
                    ImageLoader.load(appInstallAd.getIcon(), iconView);
                }
                View imageView = nativeViews.getImageView();
                if (imageView != null) {
                    List<NativeAd.Image> images = appInstallAd.getImages();
                    // Only the first image is shown; a null or empty list leaves the image slot
                    // unfilled.
                    if (images != null && images.size() > 0) {
                        ImageLoader.load(images.get(0), imageView);
                    }
                }
                // Text slots are cast to TextView, so each slot must be a TextView whenever the
                // holder returns one.
                TextView headlineView = (TextView) nativeViews.getHeadlineView();
                if (headlineView != null) {
                    headlineView.setText(appInstallAd.getHeadline());
                }
                TextView bodyView = (TextView) nativeViews.getBodyView();
                if (bodyView != null) {
                    bodyView.setText(appInstallAd.getBody());
                }
                TextView callToActionView = (TextView) nativeViews.getCallToActionView();
                if (callToActionView != null) {
                    callToActionView.setText(appInstallAd.getCallToAction());
                }
                TextView advertiserView = (TextView) nativeViews.getStoreView();
                if (advertiserView != null) {
                    advertiserView.setText(appInstallAd.getStore());
                }
                TextView priceView = (TextView) nativeViews.getPriceView();
                if (priceView != null) {
                    priceView.setText(appInstallAd.getPrice());
                }
                View ratingView = nativeViews.getRatingView();
                // The star rating is applied only when the slot is a RatingBar, converted to
                // float.
                if (ratingView instanceof RatingBar) {
                    ((RatingBar) ratingView).setRating((float) appInstallAd.getStarRating());
                }
                // The filled ad view is handed to the mapper's trackView before it is attached to
                // the container.
                appInstallAd.trackView(adView);
            }
        }

        if (adView == null) return;

        // Listeners hear that the ad started once the view is built, before it is attached.
        callbacks.notifyStarted(this);

        // In test mode the container is forced visible.
        if (request.testMode) container.setVisibility(View.VISIBLE);

        // When personalized is set, ViewUtils.clearSiblings runs with the container and adView.
        if (request.personalized) ViewUtils.clearSiblings(container, adView);

        // If the view is already a child of this container, show stops here, so repeated calls
        // neither add it twice nor register the listener again.
        if (adView.getParent() == container) return;

        // An explicit consent on the request overrides the payload value, e.g. request consent
        // null with payload visible true gives true.
        boolean consent = request.consent != null ? request.consent : muted;

        AdMediationUtils.attachDetachListener(LOG, mainHandler, adView, this, callbacks, consent, null);

        // addView throws if the view still has a parent, so it is detached from any previous one
        // first.
        ViewUtils.detachFromParent(adView);

        container.addView(adView);
    }

    @Override
    public void destroy() {
        // Dropping the loaded ad makes isReady false until the next successful load.
        nativeAdapter.onDestroy();
        nativeAd = null;
        callbacks.clear();
    }

    @Override
    public void pause() {
        nativeAdapter.onPause();
    }

    @Override
    public void resume() {
        nativeAdapter.onResume();
    }

}
