/*
 * Starts Chartboost from an Activity and forwards Activity lifecycle calls to it. initialize
 * starts the SDK only when it is present, the context is an Activity, an app id is given and the
 * static flag is still false. It registers one delegate that looks up the adapter for each event's
 * location through getInstance and fires the matching callback. Each lifecycle method skips when
 * the SDK is absent or the Activity is Chartboost's CBImpressionActivity, and ignores any
 * Throwable.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChartboostHelper {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    /**
     * Set only after start and setDelegate both succeed, so an exception leaves it false and a
     * later call tries again.
     */
    private static boolean initialized = false;

    public static void initialize(final Context function, final SyncConfig subscription) {
        try {
            if (ChartboostHelper.isAvailable() == false) {
                return;
            }

            // Chartboost can only be started from an Activity
            if (function instanceof Activity == false) {
                return;
            }
            function.getApplicationContext();
            if (!initialized) {
                // contactEmail is passed as the app id and locale as the app signature; an empty
                // or null id leaves the flag false.
                if (!TextUtils.isEmpty(subscription.contactEmail)) {
                    Chartboost.startWithAppId((Activity) function, subscription.contactEmail,
                            subscription.locale);
                    // The delegate hands the SDK's events to the holder of the location's adapter.
                    Chartboost.setDelegate(new ChartboostDelegate() {
                        @Override
                        public void didCacheInterstitial(String location) {
                            ChartboostInterstitialAdapter ad = ChartboostInterstitialAdapter.getInstance(location);
                            ad.getCallbacks().onAdLoaded(ad);
                        }

                        @Override
                        public void didClickInterstitial(String location) {
                            ChartboostInterstitialAdapter ad = ChartboostInterstitialAdapter.getInstance(location);
                            ad.getCallbacks().notifyClicked(ad);
                        }

                        @Override
                        public void didDismissInterstitial(String location) {
                            ChartboostInterstitialAdapter ad = ChartboostInterstitialAdapter.getInstance(location);
                            ad.getCallbacks().notifyClosed(ad);
                        }

                        @Override
                        public void didCacheRewardedVideo(String location) {
                            ChartboostRewardedAdapter ad = ChartboostRewardedAdapter.getInstance(location);
                            ad.getCallbacks().onAdLoaded(ad);
                        }

                        @Override
                        public void didClickRewardedVideo(String location) {
                            ChartboostRewardedAdapter ad = ChartboostRewardedAdapter.getInstance(location);
                            ad.getCallbacks().notifyClicked(ad);
                        }

                        @Override
                        public void didCompleteRewardedVideo(String location, int reward) {
                            ChartboostRewardedAdapter ad = ChartboostRewardedAdapter.getInstance(location);
                            // The reward count from the SDK is not passed on; AdCompleteEvent is
                            // created without it.
                            ad.getCallbacks().onUserEarnedReward(ad, new AdCompleteEvent());
                        }

                        @Override
                        public void didDismissRewardedVideo(String location) {
                            ChartboostRewardedAdapter ad = ChartboostRewardedAdapter.getInstance(location);
                            ad.getCallbacks().notifyClosed(ad);
                        }
                    });
                    initialized = true;
                }
            }
        } catch (Exception throwable) {
            // Only Exception is caught here, so an Error thrown during start reaches the caller,
            // unlike in the lifecycle methods.
            throwable.printStackTrace();
        }
    }

    public static void onCreate(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            // Chartboost's own CBImpressionActivity is not forwarded, so only host activities
            // reach the SDK.
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            Chartboost.onCreate(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static void onStart(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            // Same guards as onCreate; any Throwable from the SDK is ignored.
            Chartboost.onStart(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static void onResume(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            // Same guards as onCreate, forwarding the resume.
            Chartboost.onResume(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static void onPause(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            // Same guards as onCreate, forwarding the pause.
            Chartboost.onPause(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static void onStop(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            // Same guards as onCreate, forwarding the stop.
            Chartboost.onStop(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static void onDestroy(final Activity paramActivity) {
        try {
            if (!ChartboostHelper.isAvailable()) {
                return;
            }
            if (paramActivity instanceof CBImpressionActivity) {
                return;
            }

            // Same guards as onCreate, forwarding the destroy.
            Chartboost.onDestroy(paramActivity);
        } catch (Throwable throwable) {
        }
    }

    public static boolean isAvailable() {
        try {
            // Referencing the class throws when the SDK is not on the classpath, and the catch
            // turns that into false.
            Chartboost.class.getSimpleName();
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

}
