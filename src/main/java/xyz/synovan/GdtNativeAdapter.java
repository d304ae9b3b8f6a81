/*
 * Loads one native ad from NativeUnifiedAD and later renders it into the request's container. For
 * a video pattern, load waits for preloadVideo to cache before it stores the ad and reports
 * success; other patterns are stored at once. show() builds views from the request's
 * NativeRenderer and fills the icon, image, title, description and call-to-action text. It then
 * binds clicks, events and, for video, a MediaView through the SDK, and wraps everything in a
 * NativeAdContainer. show reads nativeAd directly, so it expects a load that has succeeded.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native ad adapter over NativeUnifiedAD. load() fetches one ad, and show() renders it into the
 * request's container through a NativeRenderer holder. isReady() is true only once nativeAd is
 * set, which happens only on a successful load.
 */
public final class GdtNativeAdapter implements NativeAd2 {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    /**
     * Taken from the extras in load. getExtra returns it for one key, and its testMode decides
     * whether video autoplays muted.
     */
    private AdConfig2 adConfig;
    /**
     * Copy of adConfig.format, returned by getExtra for a second key.
     */
    private String adSource;
    /**
     * From adConfig.description. show splits it into flags, and one flag makes the whole root view
     * clickable.
     */
    private String placementId;
    private Point mediaSize;
    /**
     * Receives the load listener in load and the show listener in show, and relays every SDK event
     * to them.
     */
    private final AdCallbackHolder<Ad2> callbackHelper = new AdCallbackHolder<>();
    /**
     * Assigned only on a successful load or video cache. destroy clears it, and isReady and resume
     * test it.
     */
    private NativeUnifiedADData nativeAd;
    /**
     * Fallback size that show passes to AdRequest2.createAdSizeConfig when the request carries no
     * renderer of its own.
     */
    private AdSize adSize;
    /**
     * Copied from payload.visible in load. show uses it as the autoShow value when request.consent
     * is null.
     */
    private boolean muted = false;
    /**
     * The wrapper added by the latest show. A later show compares its parent with the container to
     * avoid adding the ad twice.
     */
    private NativeAdContainer adContainer;

    public GdtNativeAdapter() {
    }

    @Override
    public void load(final Context context, final AdRequest2 parent, final Map<String, Object> extras, final AdListener2<Ad2> logListener) {
        final SyncPayload payload = AdMediationUtils.getSyncPayload(extras);
        this.adConfig = AdMediationUtils.getAdConfig(extras);
        this.muted = payload.visible;
        this.adSource = this.adConfig.format;
        this.placementId = this.adConfig.description;
        // The listener and the ad are registered before the SDK request starts, so every callback
        // below can reach them.
        this.callbackHelper.loadListener = logListener;
        this.callbackHelper.setParams(extras);
        this.callbackHelper.setAd(this);
        final String unitId = this.adConfig.adUnitId;
        final String size = AdMediationUtils.getPlacement(extras);
        // mediaSize is in pixels. When it is not null, it overrides the root view's width and
        // height in show.
        this.mediaSize = AdMediationUtils.parseSizePixels(context, size);
        // Each path through this listener ends in either callbackHelper.onAdLoaded or
        // notifyFailed.
        final NativeUnifiedAD nativeUnifiedAd = new NativeUnifiedAD(context, unitId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(final List<NativeUnifiedADData> arr2) {
                GdtNativeAdapter.logger.debug("GdtMediationNative onADLoaded size:" + CollectionUtils.size(arr2));
                // An empty result reports failure code 3 and leaves nativeAd unset, so isReady
                // stays false.
                if (CollectionUtils.size(arr2) <= 0) {
                    GdtNativeAdapter.this.callbackHelper.notifyFailed(GdtNativeAdapter.this, 3);
                    return;
                }
                // Only the first entry is used, matching the single ad that loadData requests.
                final NativeUnifiedADData nativeAdData = arr2.get(0);
                GdtNativeAdapter.logger.debug("GdtMediationNative AdPatternType:" + nativeAdData.getAdPatternType());
                // Pattern 2 is the video case. nativeAd stays unset until the video is cached, so
                // isReady is false while caching runs, and a cache failure forwards the SDK's own
                // error code.
                if (nativeAdData.getAdPatternType() == 2) {
                    nativeAdData.preloadVideo(new VideoPreloadListener() {
                        @Override
                        public void onVideoCached() {
                            GdtNativeAdapter.logger.debug("GdtMediationNative onVideoCached");
                            GdtNativeAdapter.this.nativeAd = nativeAdData;
                            GdtNativeAdapter.this.callbackHelper.onAdLoaded(GdtNativeAdapter.this);
                        }

                        @Override
                        public void onVideoCacheFailed(final int errorCode, final String desc) {
                            GdtNativeAdapter.logger.debug("GdtMediationNative onVideoCacheFailed code:" + errorCode + " msg:" + desc);
                            GdtNativeAdapter.this.callbackHelper.notifyFailed(GdtNativeAdapter.this, errorCode);
                        }
                    });
                } else {
                    GdtNativeAdapter.this.nativeAd = nativeAdData;
                    GdtNativeAdapter.this.callbackHelper.onAdLoaded(GdtNativeAdapter.this);
                }
            }

            @Override
            public void onNoAD(final AdError adError) {
                GdtNativeAdapter.logger.debug("GdtMediationNative onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                // A no-fill reports the SDK's error code unchanged to the load listener.
                GdtNativeAdapter.this.callbackHelper.notifyFailed(GdtNativeAdapter.this, adError.getErrorCode());
            }
        });
        nativeUnifiedAd.setVideoPlayPolicy(1);
        nativeUnifiedAd.setVideoADContainerRender(1);
        // Requests exactly one ad. The outcome arrives later in onADLoaded or onNoAD.
        nativeUnifiedAd.loadData(1);
    }

    @Override
    public boolean isReady() {
        return this.nativeAd != null;
    }

    @Override
    public Object getExtra(final String key) {
        // Returns adConfig or adSource for the two known keys and null for any other key.
        return StringConstants.encodedString148.equals(key) ? this.adConfig : (StringConstants.encodedString163.equals(key) ? this.adSource : null);
    }

    @Override
    public void show(final AdRequest2 request, final AdListener2<Ad2> showListener) {
        final ViewGroup container = request.getContainer();
        if (container == null) {
            return;
        }
        // The request's own renderer takes priority. Otherwise one is built from this.adSize and
        // the container's context.
        final NativeRenderer config = (request.adSize != null) ? request.adSize : AdRequest2.createAdSizeConfig(container.getContext(), this.adSize);
        if (config == null) {
            return;
        }
        this.callbackHelper.setAdUnitId((request != null) ? request.adUnitId : null);
        this.callbackHelper.showListener = showListener;
        // The holder supplies the view slots. Slots it lacks are skipped by setTextIfPresent and
        // filtered out by nonNullViews before binding.
        final NativeViewHolder holder = config.createHolder(container);
        final NativeAdContainer mNativeContainer = new NativeAdContainer(container.getContext());
        final View rootView = holder.getAdView();
        if (this.mediaSize != null) {
            final ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // If the root view has no layout params yet, mediaSize is not applied and its size is
            // left unchanged.
            if (params != null) {
                params.width = this.mediaSize.x;
                params.height = this.mediaSize.y;
            }
        }
        mNativeContainer.addView(rootView);
        final int adPatternType = this.nativeAd.getAdPatternType();
        // Patterns 1, 2 and 4 take the main picture from getImgUrl. Pattern 3 takes the first
        // entry of getImgList instead, which requires that list to be non-empty.
        if (adPatternType == 4 || adPatternType == 1 || adPatternType == 2) {
            ImageLoader.load(this.nativeAd.getIconUrl(), holder.getIconView());
            ImageLoader.load(this.nativeAd.getImgUrl(), holder.getImageView());
        }
        if (adPatternType == 3) {
            ImageLoader.load(this.nativeAd.getIconUrl(), holder.getIconView());
            ImageLoader.load(this.nativeAd.getImgList().get(0), holder.getImageView());
        }
        AdMediationUtils.setTextIfPresent(holder.getHeadlineView(), this.nativeAd.getTitle());
        AdMediationUtils.setTextIfPresent(holder.getBodyView(), this.nativeAd.getDesc());
        String cta = this.nativeAd.isAppAd() && TextUtils.isEmpty((CharSequence)this.nativeAd.getCTAText()) ? container.getContext().getString(AppResources.PairIds.first) : this.nativeAd.getCTAText();
        if (TextUtils.isEmpty((CharSequence)cta)) {
            cta = container.getContext().getString(AppResources.PairIds.second);
        }
        AdMediationUtils.setTextIfPresent(holder.getCallToActionView(), cta);
        // When placementId gives no flags, a single default flag is used, so flags is never empty.
        final String[] flags = StringUtils.splitOrDefault(this.placementId, new String[] { StringConstants.encodedString116 });
        final List<View> clickableViews = new ArrayList<>(AdMediationUtils.nonNullViews(holder.getHeadlineView(), holder.getBodyView(), holder.getIconView(), holder.getImageView(), holder.getCallToActionView()));
        if (CollectionUtils.contains(flags, StringConstants.encodedString127)) {
            clickableViews.add(rootView);
        }
        this.nativeAd.bindAdToView(container.getContext(), mNativeContainer, null, clickableViews);
        // The button is bound as a CTA view only when the SDK supplies CTA text. With the fallback
        // text it stays a plain click target.
        if (!TextUtils.isEmpty((CharSequence)this.nativeAd.getCTAText())) {
            this.nativeAd.bindCTAViews(AdMediationUtils.nonNullViews(new View[] { holder.getCallToActionView() }));
        }
        // Clicks become notifyClicked and exposure becomes notifyOpened. Errors and status changes
        // are only logged and reach no listener.
        this.nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            public void onADClicked() {
                GdtNativeAdapter.logger.debug("GdtMediationNative onADClicked");
                GdtNativeAdapter.this.callbackHelper.notifyClicked(GdtNativeAdapter.this);
            }

            public void onADError(final AdError adError) {
                GdtNativeAdapter.logger.debug("GdtMediationNative onADError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
            }

            public void onADExposed() {
                GdtNativeAdapter.logger.debug("GdtMediationNative onADExposed");
                GdtNativeAdapter.this.callbackHelper.notifyOpened(GdtNativeAdapter.this);
            }

            public void onADStatusChanged() {
                GdtNativeAdapter.logger.debug("GdtMediationNative onADStatusChanged");
            }
        });
        final ViewGroup mediaContainer = holder.getMediaContainer();
        if (adPatternType == 2 && mediaContainer != null) {
            final MediaView videoView = new MediaView(container.getContext());
            mediaContainer.addView(videoView);
            // Autoplay is muted only when adConfig is present with testMode true. The detail page
            // always plays with sound.
            this.nativeAd.bindMediaView(videoView, new VideoOption.Builder().setAutoPlayMuted(this.adConfig != null && this.adConfig.testMode).setDetailPageMuted(false).build(), new NativeADMediaListener() {
                public void onVideoClicked() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoClicked");
                }

                public void onVideoCompleted() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoCompleted");
                }

                public void onVideoError(final AdError adError) {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                }

                public void onVideoInit() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoInit");
                }

                public void onVideoLoading() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoLoading");
                }

                public void onVideoReady() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoReady");
                }

                public void onVideoLoaded(final int i) {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoLoaded:" + i);
                }

                public void onVideoPause() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoPause");
                }

                public void onVideoResume() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoResume");
                }

                public void onVideoStart() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoStart");
                }

                public void onVideoStop() {
                    GdtNativeAdapter.logger.debug("GdtMediationNative onVideoStop");
                }
            });
        }
        // notifyStarted fires before the duplicate check below, so a repeated show into the same
        // container still reports started.
        this.callbackHelper.notifyStarted(this);
        if (request.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (request.personalized) {
            // A personalized request removes the container's other children and keeps only the new
            // wrapper.
            ViewUtils.clearSiblings(container, mNativeContainer);
        }
        // When an earlier show has already placed the ad in this container, no listener is
        // registered and the ad is not added twice.
        if (this.adContainer != null && this.adContainer.getParent() == container) {
            return;
        }
        // An explicit request.consent wins. Otherwise the value captured as muted in load decides
        // autoShow.
        final boolean autoShow = (request.consent != null) ? request.consent : this.muted;
        // While the wrapper is attached, this adapter is listed in AdManager.activityAds under the
        // request's Activity, added once. On detach it is removed again. Requests whose context is
        // not an Activity are not tracked.
        AdMediationUtils.attachDetachListener(GdtNativeAdapter.logger, GdtNativeAdapter.mainHandler, mNativeContainer, this, this.callbackHelper, autoShow, new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(final View v) {
                final Context context = request.context;
                if (context instanceof Activity) {
                    final AdManager instance = AdManager.getInstance(context);
                    final Activity activity = (Activity)context;
                    final GdtNativeAdapter key = GdtNativeAdapter.this;
                    if (activity != null && key != null) {
                        List<Ad2> ads = instance.activityAds.get(activity);
                        if (ads == null || !ads.contains(key)) {
                            if (ads == null) {
                                ads = new ArrayList<>();
                                instance.activityAds.put(activity, ads);
                            }
                            ads.add(key);
                        }
                    }
                }
            }

            public void onViewDetachedFromWindow(final View v) {
                final Context context = request.context;
                if (context instanceof Activity) {
                    final AdManager instance = AdManager.getInstance(context);
                    final Activity activity = (Activity)context;
                    final GdtNativeAdapter key = GdtNativeAdapter.this;
                    if (activity != null && key != null) {
                        final List<Ad2> ads = instance.activityAds.get(activity);
                        if (ads != null && ads.contains(key)) {
                            ads.remove(key);
                        }
                    }
                }
            }
        });
        ViewUtils.detachFromParent(mNativeContainer);
        // adContainer is recorded before the wrapper is added, so the next show can recognise it
        // through getParent.
        this.adContainer = mNativeContainer;
        container.addView(mNativeContainer);
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Releases the SDK data and clears the reference so isReady turns false, then drops all
        // listeners.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
        this.callbackHelper.clear();
    }

    @Override
    public void resume() {
        // Forwards resume only while an ad is held. pause has nothing to forward.
        if (this.nativeAd != null) {
            this.nativeAd.resume();
        }
    }
}
