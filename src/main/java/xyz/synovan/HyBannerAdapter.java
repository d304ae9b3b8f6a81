/*
 * Loads a HyAdX ad, which must be done from an Activity, and later places the SDK's view into the
 * request's active container. When adConfig.url matches a constant it loads an image ad with a
 * random display time; otherwise it loads a banner. Both are sized from the placement string in
 * dp. ready is set only by the SDK's load-complete callback, and isReady also needs adView. show
 * attaches the view with an attach/detach listener before asking the SDK to show it. destroy drops
 * the ad.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenBannerAd;
import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HyAdX adapter serving two shapes chosen by adConfig.url: a plain banner or a timed image ad.
 * Both are created from an Activity and shown in show().
 */
public final class HyBannerAdapter implements RewardedAd {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    private AdConfig2 adConfig;
    private String placementId;
    /**
     * Holds a HyAdXOpenBannerAd or a HyAdXOpenImageAd. show uses instanceof to pick which getView
     * and show to call.
     */
    private Object adView;
    private final AdCallbackHolder<Ad2> callbackHelper = new AdCallbackHolder<>();
    private Context appContext;
    /**
     * Copied from payload.visible in load. show uses it when request.consent is null.
     */
    private boolean autoShow = false;
    private boolean isImageAd = false;
    /**
     * Set to true by banner onLoad or image onReady, and cleared by destroy.
     */
    private boolean ready;

    public HyBannerAdapter() {
    }

    @Override
    public void load(final Context context, final AdRequest2 parent, final Map<String, Object> extras, final AdListener2<Ad2> logListener) {
        this.appContext = context.getApplicationContext();
        final SyncPayload payload = AdMediationUtils.getSyncPayload(extras);
        this.adConfig = AdMediationUtils.getAdConfig(extras);
        this.autoShow = payload.visible;
        this.placementId = this.adConfig.format;
        this.callbackHelper.loadListener = logListener;
        this.callbackHelper.setParams(extras);
        this.callbackHelper.setAd(this);
        // A non-Activity context fails with 100009 before any SDK object exists. adView stays
        // null, so isReady is false and show finds no view.
        if (!(context instanceof Activity)) {
            HyBannerAdapter.logger.debug("HyMediationBanner onFailed no activity");
            this.callbackHelper.notifyFailed(this, 100009);
            return;
        }
        Activity activity = (Activity)context;
        final String unitId = this.adConfig.adUnitId;
        final String size = AdMediationUtils.getPlacement(extras);
        final Point sizeDp = AdMediationUtils.parseSizePoint(size);
        // A null url makes equalsIgnoreCase return false, so it selects the banner.
        this.isImageAd = StringConstants.encodedString167.equalsIgnoreCase(this.adConfig.url);
        if (!isImageAd) {
            // The placement size is in dp and is converted to pixels. For example, 320x50 dp at
            // density 2 gives a 640x100 px banner.
            final HyAdXOpenBannerAd bannerAd = new HyAdXOpenBannerAd(activity, unitId,
                    ViewUtils.dpToPx(context, sizeDp.x), ViewUtils.dpToPx(context, sizeDp.y),
                    new HyAdXOpenBannerListener() {
                        @Override
                        public void onLoad() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onLoad");
                            HyBannerAdapter.this.ready = true;
                            HyBannerAdapter.this.callbackHelper.onAdLoaded(HyBannerAdapter.this);
                        }

                        @Override
                        public void onPreShow() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onPreShow");
                        }

                        @Override
                        public void onShow() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onShow");
                        }

                        @Override
                        public void onPresentFullScreen() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onPresentFullScreen");
                        }

                        @Override
                        public void onClick() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onClick");
                            HyBannerAdapter.this.callbackHelper.notifyClicked(HyBannerAdapter.this);
                        }

                        @Override
                        public void onDismissFullScreen() {
                            HyBannerAdapter.logger.debug("HyMediationBanner onDismissFullScreen");
                            HyBannerAdapter.this.callbackHelper.notifyClosed(HyBannerAdapter.this);
                        }

                        @Override
                        public void onFail(String errCode, String errMsg, String appId, String slotId) {
                            HyBannerAdapter.logger.debug("HyMediationBanner onFail errCode:" + errCode + " errMsg:" + errMsg);
                            // The SDK's string error code is converted to an int, with -1 passed
                            // as the default.
                            HyBannerAdapter.this.callbackHelper.notifyFailed(HyBannerAdapter.this, AdMediationUtils.parseErrorCode(errCode, -1));
                        }
                    });
            bannerAd.load();
            this.adView = bannerAd;
        }
        else {
            // 取值范围 [1,4]
            final int showSeconds = new Random().nextInt(5) % 4 + 1;
            final int widthPx = ViewUtils.dpToPx(context, sizeDp.x);
            final int heightPx = ViewUtils.dpToPx(context, sizeDp.y);
            // showSeconds comes from nextInt(5) % 4 + 1, so draws 0 and 4 both give 1, making 1
            // twice as likely as 2, 3 or 4. The second size keeps the width and is 80 px shorter:
            // 320x250 dp at density 2 gives 640x500 and 640x420.
            final HyAdXOpenImageAd imageAd = new HyAdXOpenImageAd(activity, unitId, showSeconds,
                    widthPx, heightPx,
                    widthPx, heightPx - 80,
                    new HyAdXOpenListener() {
                    @Override
                    public void onReady() {
                        HyBannerAdapter.logger.debug("HyMediationBanner Image onReady");
                        HyBannerAdapter.this.ready = true;
                        HyBannerAdapter.this.callbackHelper.onAdLoaded(HyBannerAdapter.this);
                    }

                    @Override
                    public void isShow() {
                        HyBannerAdapter.logger.debug("HyMediationBanner Image isShow");
                        HyBannerAdapter.this.callbackHelper.notifyOpened(HyBannerAdapter.this);
                    }

                    @Override
                    public void onLoad() {
                        HyBannerAdapter.logger.debug("HyMediationBanner Image onLoad");
                    }

                    @Override
                    public void onClick() {
                        HyBannerAdapter.logger.debug("HyMediationBanner Image onClick");
                        HyBannerAdapter.this.callbackHelper.notifyClicked(HyBannerAdapter.this);
                    }
                    @Override
                    public void onFail() {
                        HyBannerAdapter.logger.debug("HyMediationBanner Image onFail");
                        HyBannerAdapter.this.callbackHelper.notifyFailed(HyBannerAdapter.this, 100000100);
                    }
                });
            imageAd.load();
            this.adView = imageAd;
        }
    }

    @Override
    public boolean isReady() {
        // Both the SDK object and the load callback are required, so a created ad that is still
        // loading is not ready.
        return this.adView != null && this.ready;
    }

    @Override
    public Object getExtra(final String key) {
        return StringConstants.encodedString148.equals(key) ? this.adConfig : (StringConstants.encodedString163.equals(key) ? this.placementId : null);
    }

    @Override
    public void show(final AdRequest2 request, final AdListener2<Ad2> showListener) {
        final ViewGroup container = request.getActiveContainer();
        if (container == null) {
            return;
        }
        this.callbackHelper.setAdUnitId((request != null) ? request.adUnitId : null);
        this.callbackHelper.showListener = showListener;
        View view = null;
        if (this.adView instanceof HyAdXOpenBannerAd) {
            view = ((HyAdXOpenBannerAd) this.adView).getView();
        }
        else if (this.adView instanceof HyAdXOpenImageAd) {
            view = ((HyAdXOpenImageAd) this.adView).getView();
        }
        if (view == null) {
            return;
        }
        if (request.testMode) {
            container.setVisibility(View.VISIBLE);
        }
        if (request.personalized) {
            ViewUtils.clearSiblings(container, view);
        }
        // When an earlier show has already placed the view in this container, the rest is
        // skipped, including show().
        if (view.getParent() == container) {
            return;
        }
        // An explicit request.consent wins over the autoShow value captured in load.
        final boolean autoShow = (request.consent != null) ? request.consent : this.autoShow;
        AdMediationUtils.attachDetachListener(HyBannerAdapter.logger, HyBannerAdapter.mainHandler, view, this, this.callbackHelper, autoShow, null);
        // The view is detached from any earlier parent and added to the container before the SDK's
        // show is called.
        ViewUtils.detachFromParent(view);
        container.addView(view);
        if (this.adView instanceof HyAdXOpenBannerAd) {
            ((HyAdXOpenBannerAd) this.adView).show();
        }
        else if (this.adView instanceof HyAdXOpenImageAd) {
            ((HyAdXOpenImageAd) this.adView).show();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Dropping the HyAdX ad and clearing ready make isReady false.
        this.adView = null;
        this.ready = false;
        this.callbackHelper.clear();
    }

    @Override
    public void resume() {
    }
}
