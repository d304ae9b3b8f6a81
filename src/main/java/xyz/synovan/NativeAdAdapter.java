/*
 * Loads one native ad through the wrapped mediation adapter and later renders it into a container
 * the caller supplies. load() reads the sync payload and ad config from params and stores the
 * listener, params and ad in the callback holder before sending the request. The anonymous
 * listener saves whichever mapper or template ad comes back and forwards load, click, close,
 * leave-app and impression events to that holder. show() needs a loaded ad and a request with a
 * container. It asks the renderer for a view holder, fills it from the stored ad, and wraps or
 * tracks it for the mediation SDK before adding it to the container. pause(), resume() and
 * destroy() pass straight to the adapter, and destroy() also drops the ad and clears the holder.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.norbenix.adb.AdbAdapter;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native ad backed by a MediationNativeAdapter. load() requests the ad and keeps whatever arrives.
 * show() binds that result into the caller's container.
 */
public final class NativeAdAdapter implements NativeAd2 {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    private final MediationNativeAdapter adapter;
    /**
     * Set from payload.visible in load(). show() uses it as the fallback for the detach-listener
     * flag when the request carries no consent value.
     */
    private boolean muteVideo = false;
    /**
     * Holds a NativeAppInstallAdMapper, NativeContentAdMapper, UnifiedNativeAdMapper or
     * NativeCustomTemplateAd. It is null until a load succeeds and again after destroy().
     * show() branches on its runtime type.
     */
    private Object nativeAd;
    /**
     * Holds adConfig.format and is returned by getExtra(KEY_FORMAT); it is not the ad unit id sent
     * in the request bundle.
     */
    private String adUnitId;
    private AdConfig2 adConfig;
    /**
     * Size used to build a renderer when the show request brings none; parsed from
     * adConfig.placement, falling back to MEDIUM_RECTANGLE.
     */
    private AdSize adSize;

    public NativeAdAdapter() {
        // The concrete adapter is fixed here, and every request, pause, resume and destroy goes
        // through it.
        adapter = new AdbAdapter();
    }

    @Override
    public final void load(final Context context, AdRequest2 adRequest, final Map<String, Object> params, AdListener2<Ad2> listener) {
        SyncPayload payload = AdMediationUtils.getSyncPayload(params);
        adConfig = AdMediationUtils.getAdConfig(params);
        
        Bundle bundle = new Bundle();
        // The request bundle carries adConfig.adUnitId under the key pubid.
        bundle.putString("pubid", adConfig.adUnitId);

        muteVideo = payload.visible;
        adUnitId = adConfig.format;
        adSize = AdMediationUtils.parseAdSize(adConfig.placement, AdSize.MEDIUM_RECTANGLE);

        // Listener, params and ad are stored in the holder before the request starts, so a
        // callback fired during requestNativeAd already finds them.
        callbacks.loadListener = listener;
        callbacks.setParams(params);
        callbacks.setAd(this);

        // Start point for the load duration passed with the loaded and failed callbacks.
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration.
        final long startTime = SystemClock.elapsedRealtime();
        // The pubid bundle is the first Bundle argument. The mediation request is built from
        // isCurrentAppId applied to the context and the test device id taken from params, and a
        // fresh empty Bundle is passed last.
        adapter.requestNativeAd(context, new MediationNativeListener() {
            @Override
            public final void onAdLoaded(MediationNativeAdapter adapter, NativeAdMapper nativeAdMapper) {
                // nativeAd is stored before onAdLoaded, so isReady() already returns true inside
                // the listener. The same order is used in the other two load callbacks.
                nativeAd = nativeAdMapper;
                callbacks.onAdLoaded(NativeAdAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdLoaded(MediationNativeAdapter adapter, UnifiedNativeAdMapper unifiedNativeAdMapper) {
                nativeAd = unifiedNativeAdMapper;
                callbacks.onAdLoaded(NativeAdAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            // Template ads arrive here and are stored like the mappers; show() handles them in a
            // branch of their own.
            @Override
            public final void zza(MediationNativeAdapter adapter, NativeCustomTemplateAd nativeCustomTemplateAd) {
                nativeAd = nativeCustomTemplateAd;
                callbacks.onAdLoaded(NativeAdAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }
            
            // The variant that also carries an asset name is reported to the holder as a click.
            @Override
            public final void zza(MediationNativeAdapter adapter, NativeCustomTemplateAd nativeCustomTemplateAd, String string) {
            	callbacks.notifyClicked(NativeAdAdapter.this);
            }

            @Override
            public final void onAdFailedToLoad(MediationNativeAdapter adapter, int errorCode) {
                callbacks.onAdFailedToLoad(NativeAdAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            // Opening is not reported here; the impression callback is what the holder sees as
            // opened.
            @Override
            public final void onAdOpened(MediationNativeAdapter adapter) {
                // no op
            }

            @Override
            public final void onAdClosed(MediationNativeAdapter adapter) {
                callbacks.notifyClosed(NativeAdAdapter.this);
            }

            @Override
            public final void onAdLeftApplication(MediationNativeAdapter adapter) {
                callbacks.notifyLeftApp(NativeAdAdapter.this);
            }

            @Override
            public final void onAdClicked(MediationNativeAdapter adapter) {
                callbacks.notifyClicked(NativeAdAdapter.this);
            }

            @Override
            public final void onAdImpression(MediationNativeAdapter adapter) {
                callbacks.notifyOpened(NativeAdAdapter.this);
            }

            @Override
            public final void onVideoEnd(MediationNativeAdapter adapter) {
                // no op
            }
        }, bundle, AdMediationUtils.createNativeMediationRequest(AdMediationUtils.isCurrentAppId(context, AdMediationUtils.getTestDeviceId(params))), new Bundle());
    }

    @Override
    public final boolean isReady() {
        // True once any mapper or template ad has arrived, and until destroy().
        return nativeAd != null;
    }

    /**
     * Only two keys answer: KEY_AD_CONFIG gives the config from the last load and KEY_FORMAT gives
     * adConfig.format. Any other key gives null, and both keys give null before a load.
     */
    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_FORMAT.equals(key)) {
            return adUnitId;
        } else {
            return null;
        }
    }
    
    @Override
    public final void show(AdRequest2 adRequest, AdListener2<Ad2> listener) {
        // Nothing is shown and no listener is told when no ad is loaded or the request is null. In
        // that case the holder keeps its previous show listener.
        if (nativeAd == null || adRequest == null) {
            return;
        }

        ViewGroup container = adRequest.getContainer();
        if (container == null) {
            return;
        }

        // A renderer already on the request is used first; otherwise one is built from the
        // container's context and the size parsed at load time. A null renderer ends show()
        // without any callback.
        NativeRenderer renderer = adRequest.adSize != null ? adRequest.adSize : AdRequest2.createAdSizeConfig(container.getContext(), adSize);
        if (renderer == null) {
            return;
        }

        // The request's adUnitId and this call's listener go into the holder before any view work,
        // so later show events reach this caller.
        callbacks.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);
        callbacks.showListener = listener;

        new NativeViewHelper();
        // Stays null when the stored object matches none of the four types, and show() then
        // returns before notifyStarted.
        View mediationView = null;
        // App-install mapper: the holder's views are filled and registered on a
        // NativeAppInstallAdView wrapper, which then takes the holder's root view as its child.
        if ((nativeAd instanceof NativeAppInstallAdMapper)) {
            NativeAppInstallAdMapper adMapper = (NativeAppInstallAdMapper)nativeAd;
            NativeViewHolder holder = renderer.createHolder(container);
            View nativeAdView = holder.getAdView();
            // The wrapper is built with the holder view's context, so both share one context.
            Context mediationContext = nativeAdView.getContext();
            NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(mediationContext);
            mediationView = appInstallAdView;

            // Each asset is bound only when the layout has a view for it; a missing view skips
            // that asset and leaves it unregistered.
            View iconView = holder.getIconView();
            if (iconView != null) {
                ImageLoader.load(adMapper.getIcon(), iconView);
                appInstallAdView.setIconView(iconView);
            }

            TextView headlineView = (TextView)holder.getHeadlineView();
            if (headlineView != null) {
                headlineView.setText(adMapper.getHeadline());
                appInstallAdView.setHeadlineView(headlineView);
            }

            TextView bodyView = (TextView)holder.getBodyView();
            if (bodyView != null) {
                bodyView.setText(adMapper.getBody());
                appInstallAdView.setBodyView(bodyView);
            }

            TextView ctaView = (TextView)holder.getCallToActionView();
            if (ctaView != null) {
                ctaView.setText(adMapper.getCallToAction());
                appInstallAdView.setCallToActionView(ctaView);
            }

            TextView storeView = (TextView)holder.getStoreView();
            if (storeView != null) {
                storeView.setText(adMapper.getStore());
                appInstallAdView.setStoreView(storeView);
            }

            TextView priceView = (TextView)holder.getPriceView();
            if (priceView != null) {
                priceView.setText(adMapper.getPrice());
                appInstallAdView.setPriceView(priceView);
            }

            // Only the view is registered for the star rating; no rating value is written into it
            // here.
            View starRatingView = holder.getRatingView();
            if (starRatingView != null) {
                adMapper.getStarRating();
                appInstallAdView.setStarRatingView(starRatingView);
            }

            MediaView mediaView = null;
            ViewGroup mediaViewContainer = holder.getMediaContainer();
            // createMediaView adds a MediaView to the container and returns null if that throws.
            // The image view is used only when no MediaView exists.
            if (mediaViewContainer != null && (mediaView = NativeViewHelper.createMediaView(mediaViewContainer)) != null) {
                appInstallAdView.setMediaView(mediaView);
            }

            View imageView = holder.getImageView();
            // Example: a layout with both a media container and an image view shows the MediaView
            // and leaves the image view unbound and unregistered.
            if (mediaView == null && imageView != null) {
                // Only the first image is loaded. A null or empty list leaves the view as it is,
                // but the view is still registered.
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = adMapper.getImages();
                if (images != null && images.size() > 0) {
                    ImageLoader.load(images.get(0), imageView);
                }
                appInstallAdView.setImageView(imageView);
            }

            appInstallAdView.addView(nativeAdView);
            // trackView runs after the root view is added, so the wrapper already contains the
            // registered child views.
            adMapper.trackView(appInstallAdView);
        } else if ((nativeAd instanceof NativeContentAdMapper)) {
            NativeContentAdMapper adMapper = (NativeContentAdMapper)nativeAd;
            NativeViewHolder holder = renderer.createHolder(container);
            View nativeAdView = holder.getAdView();
            Context mediationContext = nativeAdView.getContext();
            NativeContentAdView contentAdView = new NativeContentAdView(mediationContext);
            mediationView = contentAdView;

            View iconView = holder.getIconView();
            if (iconView != null) {
                ImageLoader.load(adMapper.getLogo(), iconView);
                contentAdView.setLogoView(iconView);
            }

            TextView headlineView = (TextView)holder.getHeadlineView();
            if (headlineView != null) {
                headlineView.setText(adMapper.getHeadline());
                contentAdView.setHeadlineView(headlineView);
            }

            TextView bodyView = (TextView)holder.getBodyView();
            if (bodyView != null) {
                bodyView.setText(adMapper.getBody());
                contentAdView.setBodyView(bodyView);
            }

            TextView ctaView = (TextView)holder.getCallToActionView();
            if (ctaView != null) {
                ctaView.setText(adMapper.getCallToAction());
                contentAdView.setCallToActionView(ctaView);
            }

            TextView advertiserView = (TextView)holder.getAdvertiserView();
            if (advertiserView != null) {
                advertiserView.setText(adMapper.getAdvertiser());
                contentAdView.setAdvertiserView(advertiserView);
            }

            MediaView mediaView = null;
            ViewGroup mediaViewContainer = holder.getMediaContainer();
            if (mediaViewContainer != null && (mediaView = NativeViewHelper.createMediaView(mediaViewContainer)) != null) {
                contentAdView.setMediaView(mediaView);
            }

            View imageView = holder.getImageView();
            if (mediaView == null && imageView != null) {
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = adMapper.getImages();
                if (images != null && images.size() > 0) {
                    ImageLoader.load(images.get(0), imageView);
                }
                contentAdView.setImageView(imageView);
            }

            contentAdView.addView(nativeAdView);
            adMapper.trackView(contentAdView);
        } else if ((nativeAd instanceof UnifiedNativeAdMapper)) {
            UnifiedNativeAdMapper adMapper = (UnifiedNativeAdMapper)nativeAd;
            NativeViewHolder holder = renderer.createHolder(container);
            View nativeAdView = holder.getAdView();
            Context mediationContext = nativeAdView.getContext();
            UnifiedNativeAdView unifiedAdView = new UnifiedNativeAdView(mediationContext);
            mediationView = unifiedAdView;

            View iconView = holder.getIconView();
            if (iconView != null) {
                ImageLoader.load(adMapper.getIcon(), iconView);
                unifiedAdView.setIconView(iconView);
            }

            TextView headlineView = (TextView)holder.getHeadlineView();
            if (headlineView != null) {
                headlineView.setText(adMapper.getHeadline());
                unifiedAdView.setHeadlineView(headlineView);
            }

            TextView bodyView = (TextView)holder.getBodyView();
            if (bodyView != null) {
                bodyView.setText(adMapper.getBody());
                unifiedAdView.setBodyView(bodyView);
            }

            TextView ctaView = (TextView)holder.getCallToActionView();
            if (ctaView != null) {
                ctaView.setText(adMapper.getCallToAction());
                unifiedAdView.setCallToActionView(ctaView);
            }

            TextView storeView = (TextView)holder.getStoreView();
            if (storeView != null) {
                storeView.setText(adMapper.getStore());
                unifiedAdView.setStoreView(storeView);
            }

            TextView priceView = (TextView)holder.getPriceView();
            if (priceView != null) {
                priceView.setText(adMapper.getPrice());
                unifiedAdView.setPriceView(priceView);
            }

            View starRatingView = holder.getRatingView();
            if (starRatingView != null) {
                adMapper.getStarRating();
                unifiedAdView.setStarRatingView(starRatingView);
            }

            MediaView mediaView = null;
            ViewGroup mediaViewContainer = holder.getMediaContainer();
            if (mediaViewContainer != null && (mediaView = NativeViewHelper.createMediaView(mediaViewContainer)) != null) {
                unifiedAdView.setMediaView(mediaView);
            }

            View imageView = holder.getImageView();
            if (mediaView == null && imageView != null) {
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = adMapper.getImages();
                if (images != null && images.size() > 0) {
                    ImageLoader.load(images.get(0), imageView);
                }
                unifiedAdView.setImageView(imageView);
            }

            unifiedAdView.addView(nativeAdView);
            adMapper.trackViews(unifiedAdView, null, null);
        } else if ((nativeAd instanceof NativeCustomTemplateAd)) {
            NativeCustomTemplateAd adMapper = (NativeCustomTemplateAd)nativeAd;
            NativeViewHolder holder = renderer.createHolder(container);
            mediationView = holder.getAdView();

            View iconView = holder.getIconView();
            // The icon image is fetched even when the layout has no icon view; a null image leaves
            // the icon view untouched.
            com.google.android.gms.ads.formats.NativeAd.Image iconImage = adMapper.getImage("IconImage");
            if (iconView != null) {
                if (iconImage != null) {
                    ImageLoader.load(iconImage, iconView);
                }
            }

            // The headline slot shows the Caption text and the body slot shows the Headline text.
            TextView captionView = (TextView)holder.getHeadlineView();
            if (captionView != null) {
                captionView.setText(adMapper.getText("Caption"));
            }

            TextView headlineView = (TextView)holder.getBodyView();
            if (headlineView != null) {
                headlineView.setText(adMapper.getText("Headline"));
            }

            TextView ctaView = (TextView)holder.getCallToActionView();
            if (ctaView != null) {
                ctaView.setText(adMapper.getText("CallToAction"));
            }

            TextView storeView = (TextView)holder.getStoreView();
            if (storeView != null) {
                storeView.setText(adMapper.getText("Store"));
            }

            TextView priceView = (TextView)holder.getPriceView();
            if (priceView != null) {
                priceView.setText(adMapper.getText("Price"));
            }

            View starRatingView = holder.getRatingView();
            if (starRatingView != null) {
                StringUtils.requireNonEmpty((String)adMapper.getText("StarRating"));
            }

            ViewGroup mediaViewContainer = holder.getMediaContainer();
            View imageView = holder.getImageView();
            // The template's video view comes first: it is detached from any old parent and added
            // to the media container. Only when that pair is missing does MainImage go into the
            // image view, and only if both the image and the view exist.
            MediaView mediaView = adMapper.getVideoMediaView();
            com.google.android.gms.ads.formats.NativeAd.Image mediaImage = adMapper.getImage("MainImage");
            if (mediaViewContainer != null && mediaView != null) {
                ViewUtils.detachFromParent(mediaView);
                mediaViewContainer.addView(mediaView);
            } else if (mediaImage != null && imageView != null) {
                ImageLoader.load(mediaImage, imageView);
            }

            // The impression is recorded during show(), right after binding, before the view is
            // attached to the container.
            adMapper.recordImpression();

            // Clicks are routed by asset name through performClick, and the helper skips null
            // views such as an absent video view. Store, price and rating views get no handler.
            NativeViewHelper.bindClickHandler(iconView, "IconImage", adMapper);
            NativeViewHelper.bindClickHandler(captionView, "Caption", adMapper);
            NativeViewHelper.bindClickHandler(headlineView, "Headline", adMapper);
            NativeViewHelper.bindClickHandler(ctaView, "CallToAction", adMapper);
            NativeViewHelper.bindClickHandler(mediaView, "Media", adMapper);
            NativeViewHelper.bindClickHandler(imageView, "MainImage", adMapper);
        }
        
        // No known ad type matched, so nothing is started or attached.
        if (mediationView == null) {
        	return;
        }

        // Started is reported before the view is placed in the container.
        callbacks.notifyStarted(this);

        // In test mode the container is forced visible; otherwise its visibility is left to the
        // caller.
        if (adRequest.testMode) {
            container.setVisibility(View.VISIBLE);
        }

        // The container's other children are removed; mediationView is added below.
        if (adRequest.personalized) {
            // Clearing siblings happens before the parent check below, so it applies even when
            // show() returns there.
            ViewUtils.clearSiblings(container, mediationView);
        }

        // In the template branch mediationView is the holder's own view and may already be a child
        // of the container. In that case it is kept as is and no detach listener is added. The
        // mapper branches build a new wrapper, which has no parent at this point.
        if (mediationView.getParent() == container) {
            return;
        }

        // A consent value on the request decides this flag; with none, the muteVideo value from
        // load() is used. Example: consent Boolean.FALSE gives false even when payload.visible was
        // true.
        boolean hardwareAccelerated = adRequest.consent != null ? adRequest.consent.booleanValue() : muteVideo;
        AdMediationUtils.attachDetachListener(LOG, Ad2.mainHandler, mediationView, this, callbacks, hardwareAccelerated, null);

        // detachFromParent runs before addView, the same order used for the template video view.
        ViewUtils.detachFromParent(mediationView);
        container.addView(mediationView);
    }

    @Override
    public final void pause() {
        // Pause and resume go straight to the mediation adapter; no state of this class changes.
        adapter.onPause();
    }

    @Override
    public final void resume() {
        adapter.onResume();
    }

    @Override
    public final void destroy() {
        // The adapter is destroyed first, then the stored ad and the holder are dropped.
        adapter.onDestroy();
        // Clearing nativeAd makes isReady() false and makes later show() calls return early.
        this.nativeAd = null;
        callbacks.clear();
    }
}
