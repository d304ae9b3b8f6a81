/*
 * Loads and shows a rewarded video ad built by a factory class named in the helper settings. The
 * constructor creates that ad once. Each load() stores the listener, installs a fresh event
 * listener that forwards to the callback holder, and requests the configured ad unit with no
 * throttling or reuse check. show(), pause(), resume() and destroy() act on that same object, and
 * destroy() keeps the reference.
 */
package xyz.synovan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public final class RewardedAdLoader implements AppOpenAd {
    private final AdCallbackHolder<Ad2> callbacks = new AdCallbackHolder<>();
    private RewardedVideoAd rewardedAd;
    private AdConfig2 adConfig;
    /**
     * Copied from adConfig.cacheMillis on each load and returned by getExtra(KEY_CACHE_MILLIS).
     */
    private Long cacheRecordId;
    private Context context;

    public RewardedAdLoader() {
        MobileAds.getRewardedVideoAdInstance(AdmobHelper.getAppContext());
        // The serverUrl setting holds the '|'-separated class names. If none of them works, the
        // constructor throws a RuntimeException.
        this.rewardedAd = createRewardedAd(AdmobHelper.getAppContext(), AdmobHelper.getSettings().serverUrl);
    }

    @Override
    public final void load(final Context context, AdRequest2 adRequest, final Map<String, Object> params, AdListener2<Ad2> listener) {
        this.context = context;
        adConfig = AdMediationUtils.getAdConfig(params);
        cacheRecordId = adConfig.cacheMillis;
        
        // Listener and params go into the holder before the request starts.
        callbacks.loadListener = listener;
        callbacks.setParams(params);

        final long startTime = SystemClock.elapsedRealtime();
        // The listener is replaced on every load, so the reported load duration is measured from
        // the latest load() call.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public final void onRewardedVideoAdLoaded() {
                callbacks.onAdLoaded(RewardedAdLoader.this, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onRewardedVideoAdClosed() {
                callbacks.notifyClosed(RewardedAdLoader.this);
            }

            @Override
            public final void onRewarded(RewardItem rewardItem) {
                callbacks.onUserEarnedReward(RewardedAdLoader.this, rewardItem);
            }

            @Override
            public final void onRewardedVideoAdOpened() {
                // no op
            }

            @Override
            public final void onRewardedVideoAdLeftApplication() {
                callbacks.notifyClicked(RewardedAdLoader.this);
                callbacks.notifyLeftApp(RewardedAdLoader.this);
            }

            @Override
            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                callbacks.onAdFailedToLoad(RewardedAdLoader.this, errorCode, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public final void onRewardedVideoCompleted() {
                //no op
            }

            @Override
            public final void onRewardedVideoStarted() {
                // no op
            }
        });
        com.google.android.gms.ads.AdRequest.Builder admobAdRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        // A test device is added only when params carry a non-empty test device id.
        if (!TextUtils.isEmpty(AdMediationUtils.getTestDeviceId(params))) {
            admobAdRequestBuilder.addTestDevice(AdMediationUtils.getTestDeviceId(params));
        }
        callbacks.setAd(this);

        rewardedAd.loadAd(adConfig.adUnitId, admobAdRequestBuilder.build());
    }

    @Override
    public final boolean isReady() { 
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public final Object getExtra(String key) {
        if (StringConstants.KEY_AD_CONFIG.equals(key)) {
            return adConfig;
        } else if (StringConstants.KEY_CACHE_MILLIS.equals(key)) {
            return cacheRecordId;
        } else {
            return null;
        }
    }

    @Override
    public final void show(AdRequest2 adRequest, AdListener2<Ad2> listener) {
        callbacks.setAdUnitId(adRequest != null ? adRequest.adUnitId : null);
        callbacks.showListener = listener;

        // The show listener is stored before this check, so the failure with 100008 goes through
        // the holder like other show events.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            callbacks.notifyFailed(this, 100008);
            return;
        }

        rewardedAd.show();
        callbacks.notifyOpened(this);
    }

    @Override
    public final void pause() {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
    }

    @Override
    public final void resume() {
        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
    }

    @Override
    public final void destroy() {
        // The ad is destroyed but the field keeps it, so isReady() and show() still consult the
        // same object afterwards.
        if (rewardedAd != null) {
            rewardedAd.destroy(context);
        }
        callbacks.clear();
    }

    // Tries each '|'-separated factory class until one yields a RewardedVideoAd.
    private static RewardedVideoAd createRewardedAd(Context context, String classNames) {
        // A null or empty list of names fails at once.
        if (TextUtils.isEmpty(classNames)) {
            throw new RuntimeException();
        }

        // Example: with a.B|c.D, a.B is tried first. If loading it, its no-argument constructor,
        // the Context method named FACTORY_METHOD_NAME or the cast throws, the trace is printed
        // and c.D is tried.
        for (String className : classNames.split("\\|")) {
            try {
                Class<?> factoryClass = Class.forName(className);
                Constructor<?> constructor = factoryClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object factory = constructor.newInstance();
                Method createMethod = factoryClass.getDeclaredMethod(StringConstants.FACTORY_METHOD_NAME, Context.class);
                createMethod.setAccessible(true);
                // The method's return value replaces the factory object and must be a
                // RewardedVideoAd; a failing cast is caught like any other error.
                factory = createMethod.invoke(factory, context);
                return (RewardedVideoAd)factory;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Reached only when every listed class failed.
        throw new RuntimeException();
    }
}
