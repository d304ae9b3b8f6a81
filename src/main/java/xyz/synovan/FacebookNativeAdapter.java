/*
 * Wraps an FbAdapter's native ads: load requests a native ad and stores whatever object the SDK
 * delivers, and show builds a view for it from a renderer, fills in its assets, registers
 * clickable views for tracking and places it into the request's container. SDK listener events go
 * to a callback holder owned by this instance. The size, format, click keywords and collapsible
 * flag set in load are read later by show and getExtra. isReady depends only on whether a
 * delivered object is held.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.norbenix.fb.FbAdapter;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps whichever object the SDK delivered in nativeAd. Only a NativeAppInstallAdMapper is
 * rendered by show.
 */
public final class FacebookNativeAdapter implements NativeAd2 {

    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.LOGGER_NAME);

    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();

    /**
     * Taken from the sync payload in load and used by show only when the request's consent is
     * null.
     */
    private boolean collapsible = false;

    private final MediationNativeAdapter nativeAdapter;
    private AdConfig2 settings;
    private Object nativeAd;
    /**
     * Holds settings.format, not settings.adUnitId; getExtra returns it for KEY_FORMAT.
     */
    private String adUnitId;
    /**
     * Parsed from settings.placement with AdSize.MEDIUM_RECTANGLE as fallback, and used by show
     * only when the request carries no renderer.
     */
    private AdSize adSize;
    /**
     * Holds settings.description, which show hands to KeywordMatcher to choose the clickable asset
     * views.
     */
    private String placement;

    public FacebookNativeAdapter() {
        nativeAdapter = new FbAdapter();
    }

    @Override
    public final void load(final Context context, final AdRequest2 request, final Map<String, Object> options, final AdListener2<Ad2> listener) {
        final SyncPayload syncPayload = AdMediationUtils.getSyncPayload(options);
        settings = AdMediationUtils.getAdConfig(options);

        final Bundle bundle = new Bundle();
        // The ad unit id reaches the SDK adapter under the "pubid" key.
        bundle.putString("pubid", settings.adUnitId);

        collapsible = syncPayload.visible;
        adUnitId = settings.format;
        adSize = AdMediationUtils.parseAdSize(settings.placement, AdSize.MEDIUM_RECTANGLE);
        placement = settings.description;

        callbacks.loadListener = listener;
        callbacks.setParams(options);
        callbacks.setAd(this);

        // Every load outcome reports milliseconds since this point, so a start at 1200 and a
        // delivery at 1450 report 250.
        final long startTime = SystemClock.elapsedRealtime();
        nativeAdapter.requestNativeAd(context, new MediationNativeListener() {
            @Override
            public final void onAdLoaded(final MediationNativeAdapter mediationNativeAdapter, final NativeAdMapper nativeAdMapper) {
                // Each of the three delivery callbacks stores its object and reports a load, so a
                // later delivery replaces an earlier one.
                nativeAd = nativeAdMapper;
                callbacks.onAdLoaded(FacebookNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdLoaded(final MediationNativeAdapter mediationNativeAdapter, final UnifiedNativeAdMapper unifiedNativeAdMapper) {
                nativeAd = unifiedNativeAdMapper;
                callbacks.onAdLoaded(FacebookNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void zza(final MediationNativeAdapter mediationNativeAdapter, final NativeCustomTemplateAd nativeCustomTemplateAd) {
                nativeAd = nativeCustomTemplateAd;
                callbacks.onAdLoaded(FacebookNativeAdapter.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void zza(final MediationNativeAdapter mediationNativeAdapter, final NativeCustomTemplateAd nativeCustomTemplateAd, final String s) {
                // This zza variant, with a custom template ad and a string, is reported as a
                // click, not as a load.
                callbacks.notifyClicked(FacebookNativeAdapter.this);
            }

            @Override
            public final void onAdImpression(final MediationNativeAdapter mediationNativeAdapter) {
                // The SDK's impression event reaches the holder as notifyOpened.
                callbacks.notifyOpened(FacebookNativeAdapter.this);
            }

            @Override
            public final void onAdOpened(final MediationNativeAdapter mediationNativeAdapter) {
                // No need to handle
            }

            @Override
            public final void onVideoEnd(final MediationNativeAdapter mediationNativeAdapter) {

            }

            @Override
            public final void onAdFailedToLoad(final MediationNativeAdapter mediationNativeAdapter, final int errorCode) {
                callbacks.onAdFailedToLoad(FacebookNativeAdapter.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onAdClosed(final MediationNativeAdapter mediationNativeAdapter) {
                callbacks.notifyClosed(FacebookNativeAdapter.this);
            }

            @Override
            public final void onAdLeftApplication(final MediationNativeAdapter mediationNativeAdapter) {
                callbacks.notifyLeftApp(FacebookNativeAdapter.this);
            }

            @Override
            public final void onAdClicked(final MediationNativeAdapter mediationNativeAdapter) {
                callbacks.notifyClicked(FacebookNativeAdapter.this);
            }
        }, bundle, AdMediationUtils.createNativeMediationRequest(false), new Bundle());
    }

    @Override
    public final boolean isReady() {
        // True after any delivery callback, whatever type was delivered.
        return nativeAd != null;
    }

    @Override
    public final Object getExtra(final String key) {
        if (AdConstants.KEY_AD_CONFIG.equals(key)) {
            return settings;
        }
        if (AdConstants.KEY_FORMAT.equals(key)) {
            return adUnitId;
        }
        return null;
    }

    @Override
    public final void show(final AdRequest2 request, final AdListener2<Ad2> listener) {
        // Each early return here comes before the listener is stored, so a show that cannot render
        // sends nothing to it.
        if (nativeAd == null || request == null) {
            return;
        }
        final ViewGroup container = request.getContainer();
        if (container == null) {
            return;
        }
        // A renderer on the request takes priority; otherwise one is built from the container's
        // context and the size parsed at load.
        final NativeRenderer nativeRenderer = request.adSize != null ? request.adSize
                : AdRequest2.createAdSizeConfig(container.getContext(), adSize);
        if (nativeRenderer == null) {
            return;
        }
        callbacks.setAdUnitId(request != null ? request.adUnitId : null);
        callbacks.showListener = listener;

        // Built from the description stored at load; it only decides which asset views go into the
        // clickable map below.
        final KeywordMatcher keywordMatcher = new KeywordMatcher(placement);
        View view = null;

        // Only a NativeAppInstallAdMapper produces a view. Any other delivered type leaves view
        // null, and show returns before notifyStarted.
        if (nativeAd instanceof NativeAdMapper) {
            final NativeAdMapper mapper = (NativeAdMapper) nativeAd;

            if (mapper instanceof NativeAppInstallAdMapper) {
                final NativeAppInstallAdMapper nativeAppInstallAdMapper = (NativeAppInstallAdMapper) mapper;

                // The holder's root view is later wrapped in a new NativeAdLayout, and that
                // wrapper is what goes into the container.
                final NativeViewHolder nativeViewHolder = nativeRenderer.createHolder(container);
                view = nativeViewHolder.getAdView();
                final Context context = view.getContext();
                final NativeAdLayout nativeAdLayout = new NativeAdLayout(context);

                final View nativeViewHolderIcon = nativeViewHolder.getIconView();
                if (nativeViewHolderIcon != null) {
                    ImageLoader.load(nativeAppInstallAdMapper.getIcon(), nativeViewHolderIcon);
                }

                // Set the Text
                final TextView nativeViewHolderHeadline = (TextView)nativeViewHolder.getHeadlineView();
                // The holder's headline, body, call-to-action, store and price views are cast to
                // TextView, so a layout must supply TextViews or null there; a null view just
                // leaves that asset out.
                if (nativeViewHolderHeadline != null) {
                    nativeViewHolderHeadline.setText(nativeAppInstallAdMapper.getHeadline());
                }
                final TextView nativeViewHolderBody = (TextView)nativeViewHolder.getBodyView();
                if (nativeViewHolderBody != null) {
                    nativeViewHolderBody.setText(nativeAppInstallAdMapper.getBody());
                }
                final TextView nativeViewHolderCallToAction = (TextView)nativeViewHolder.getCallToActionView();
                if (nativeViewHolderCallToAction != null) {
                    nativeViewHolderCallToAction.setText(nativeAppInstallAdMapper.getCallToAction());
                }
                final TextView nativeViewHolderStore = (TextView)nativeViewHolder.getStoreView();
                if (nativeViewHolderStore != null) {
                    nativeViewHolderStore.setText(nativeAppInstallAdMapper.getStore());
                }
                final TextView nativeViewHolderPrice = (TextView)nativeViewHolder.getPriceView();
                if (nativeViewHolderPrice != null) {
                    nativeViewHolderPrice.setText(nativeAppInstallAdMapper.getPrice());
                }
                // The star rating is applied only to a RatingBar, narrowed from double to float;
                // any other non-null rating view is still added as clickable below.
                final View nativeViewHolderRating = nativeViewHolder.getRatingView();
                if (nativeViewHolderRating instanceof RatingBar) {
                    ((RatingBar) nativeViewHolderRating).setRating((float) nativeAppInstallAdMapper.getStarRating());
                }
                final Bundle extras = nativeAppInstallAdMapper.getExtras();
                final View nativeViewHolderSocialContext = nativeViewHolder.getSocialContextView();
                // The text comes from the extras under "social_context"; when it is absent null is
                // set, which clears any text the layout already had.
                if (nativeViewHolderSocialContext instanceof TextView) {
                    CharSequence socialContext = null;
                    if (extras != null && extras.containsKey("social_context")) {
                        socialContext = extras.getCharSequence("social_context");
                    }
                    ((TextView)nativeViewHolderSocialContext).setText(socialContext);
                }

                // Set the Media View
                final ViewGroup nativeViewHolderMedia = nativeViewHolder.getMediaContainer();
                // Attached only when the holder provides a media container and the ad supplies a
                // media view. It is detached from any earlier parent first.
                final MediaView mediaView = (MediaView) nativeAppInstallAdMapper.zzvy();
                if (nativeViewHolderMedia != null && mediaView != null) {
                    ViewUtils.detachFromParent(mediaView);
                    nativeViewHolderMedia.addView(mediaView);
                }

                // Attach tracking
                nativeAdLayout.addView(view);
                // Each present asset view is mapped under its fixed key when the matcher accepts
                // CLICK_KEY_ANY, CLICK_KEY_ANY_ASSET or that asset's own key; if only the headline
                // keyword matches, the map holds just "2001" for the headline view and no other
                // asset.
                final Map<String, View> clickableViews = new HashMap<>();
                if (nativeViewHolderHeadline != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_HEADLINE)) {
                    clickableViews.put("2001", nativeViewHolderHeadline);
                }
                if (nativeViewHolderCallToAction != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_CALL_TO_ACTION)) {
                    clickableViews.put("2002", nativeViewHolderCallToAction);
                }
                if (nativeViewHolderIcon != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_ICON)) {
                    clickableViews.put("2003", nativeViewHolderIcon);
                }
                if (nativeViewHolderBody != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_BODY)) {
                    clickableViews.put("2004", nativeViewHolderBody);
                }
                if (nativeViewHolderStore != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_STORE)) {
                    clickableViews.put("2005", nativeViewHolderStore);
                }
                if (nativeViewHolderPrice != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_PRICE)) {
                    clickableViews.put("2006", nativeViewHolderPrice);
                }
                if (nativeViewHolderRating != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_RATING)) {
                    clickableViews.put("2008", nativeViewHolderRating);
                }
                if (mediaView != null && keywordMatcher.matchesAny(AdConstants.CLICK_KEY_ANY, AdConstants.CLICK_KEY_ANY_ASSET, AdConstants.CLICK_KEY_MEDIA)) {
                    clickableViews.put("2011", mediaView);
                }
                // Registers the wrapper layout with the mapper along with the clickable map; the
                // third map is passed empty.
                nativeAppInstallAdMapper.trackViews(nativeAdLayout, clickableViews, new HashMap<String, View>());

                // Try to prepare an AdChoices icon overlay.
                final ViewGroup adChoicesOverlay = nativeViewHolder.getAdChoicesContainer();
                final View adChoicesContent = nativeAppInstallAdMapper.getAdChoicesContent();
                if (adChoicesOverlay != null && adChoicesContent != null) {
                    // Earlier children are removed first so the overlay holds only this ad's
                    // AdChoices content.
                    adChoicesOverlay.removeAllViews();
                    adChoicesOverlay.addView(adChoicesContent);
                }

                // From here on the wrapper, not the holder's view, is what show places and listens
                // to.
                view = nativeAdLayout;
            }
        }
        if (view == null) {
            return;
        }
        // Fires only once a view exists, and before the container is changed.
        callbacks.notifyStarted(this);

        if (request.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (request.personalized) {
            ViewUtils.clearSiblings(container, view);
        }
        if (view.getParent() == container) {
            return;
        }
        // A non-null consent on the request overrides the flag from load; with consent null and a
        // payload visible flag of true, the listener is attached with true.
        final boolean autoCollapsible = request.consent != null ? request.consent : collapsible;
        AdMediationUtils.attachDetachListener(LOG, mainHandler, view, this, callbacks, autoCollapsible, null);
        // Detaching comes first because Android throws when adding a view that still has a parent.
        ViewUtils.detachFromParent(view);
        container.addView(view);
    }

    @Override
    public final void pause() {
        // pause and resume only forward to the SDK adapter; the stored ad and the holder are left
        // as they are.
        nativeAdapter.onPause();
    }

    @Override
    public final void resume() {
        nativeAdapter.onResume();
    }

    @Override
    public final void destroy() {
        nativeAdapter.onDestroy();

        // Clearing nativeAd makes isReady false, and later show calls return without rendering.
        nativeAd = null;
        callbacks.clear();
    }

}
