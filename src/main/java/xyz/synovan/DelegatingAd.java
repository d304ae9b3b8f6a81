/*
 * wrap picks a nested subclass that matches the ad's interface. Each wrapper forwards isReady,
 * getExtra, destroy, pause and resume to the wrapped ad. show adds the caller's listener to the
 * dispatcher and gives the wrapped ad a listener that re-sends each event. load always throws
 * IllegalStateException, so a wrapper can only be used for an ad that is already loaded.
 */
package xyz.synovan;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.Map;

/**
 * Wraps an already loaded ad and reports its events through the dispatcher as events of the wrapper.
 */
class DelegatingAd implements Ad2 {

    private final Ad2 wrapped;

    private final AdEventDispatcher<Ad2> dispatcher;

    /**
     * Private, so instances come only from wrap through the nested subclasses, which can reach it
     * as members of this class.
     */
    private DelegatingAd(Ad2 wrappedAd, AdEventDispatcher<Ad2> eventDispatcher) {
        this.wrapped = wrappedAd;
        this.dispatcher = eventDispatcher;
    }

    @Override
    public final void load(Context context, AdRequest2 adRequest, Map<String, Object> settings, AdListener2<Ad2> listener) {
        throw new IllegalStateException();
    }

    @Override
    public final boolean isReady() {
        return wrapped.isReady();
    }

    @Override
    public final Object getExtra(String name) {
        return wrapped.getExtra(name);
    }

    @Override
    public final void show(AdRequest2 adRequest2, AdListener2<Ad2> listener) {
        // A null listener is skipped. A non-null one is added to the dispatcher's set, so a
        // repeated call does not register it twice.
        if (listener != null) {
            dispatcher.listeners.add(listener);
        }

        // Every callback reports DelegatingAd.this instead of the wrapped ad, so dispatcher
        // listeners only ever see the wrapper. Arguments such as the error code and reward pass
        // through unchanged.
        wrapped.show(adRequest2, new AdListener2<Ad2>() {
            @Override
            public void onAdStarted(Ad2 ad) {
                dispatcher.onAdStarted(DelegatingAd.this);
            }

            @Override
            public void onAdRetry(Ad2 ad, int code) {
                dispatcher.onAdRetry(DelegatingAd.this, code);
            }

            @Override
            public void onAdShown(Ad2 ad) {
                dispatcher.onAdShown(DelegatingAd.this);
            }

            @Override
            public void onAdImpression(Ad2 ad) {
                dispatcher.onAdImpression(DelegatingAd.this);
            }

            @Override
            public void onAdClosed(Ad2 ad) {
                dispatcher.onAdClosed(DelegatingAd.this);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                dispatcher.onAdClicked(DelegatingAd.this);
            }

            @Override
            public void onAdLeftApp(Ad2 ad) {
                dispatcher.onAdLeftApp(DelegatingAd.this);
            }

            @Override
            public void onUserEarnedReward(Ad2 ad, RewardItem reward) {
                dispatcher.onUserEarnedReward(DelegatingAd.this, reward);
            }
        });
    }

    @Override
    public final void destroy() {
        // Lifecycle calls go straight to the wrapped ad, and the dispatcher and its listeners are
        // not touched.
        wrapped.destroy();
    }

    @Override
    public final void pause() {
        wrapped.pause();
    }

    @Override
    public final void resume() {
        wrapped.resume();
    }

    public static Ad2 wrap(Ad2 ad, AdEventDispatcher<Ad2> dispatcher) {
        // The checks run in this order, so an ad that implements several of these interfaces gets
        // the first matching wrapper. For example, an ad that is both RewardedAd and NativeAd2
        // becomes a BannerWrapper. An ad that matches none throws IllegalStateException.
        if (ad instanceof RewardedAd) {
            return new BannerWrapper((RewardedAd) ad, dispatcher);
        }
        if (ad instanceof InterstitialAd2) {
            return new InterstitialWrapper((InterstitialAd2) ad, dispatcher);
        }
        if (ad instanceof NativeAd2) {
            return new NativeWrapper((NativeAd2) ad, dispatcher);
        }
        if (ad instanceof AppOpenAd) {
            return new RewardedWrapper((AppOpenAd) ad, dispatcher);
        }
        throw new IllegalStateException();
    }

    /**
     * Each subclass adds only the interface of the ad it wraps, so callers that test the result
     * with instanceof see the same kind of ad as before wrapping.
     */
    static final class BannerWrapper extends DelegatingAd implements RewardedAd {
        private BannerWrapper(RewardedAd wrappedAd, AdEventDispatcher<Ad2> eventDispatcher) {
            super(wrappedAd, eventDispatcher);
        }
    }

    static final class InterstitialWrapper extends DelegatingAd implements InterstitialAd2 {
        private InterstitialWrapper(InterstitialAd2 wrappedAd, AdEventDispatcher<Ad2> eventDispatcher) {
            super(wrappedAd, eventDispatcher);
        }
    }

    static final class NativeWrapper extends DelegatingAd implements NativeAd2 {

        private NativeWrapper(NativeAd2 wrappedAd, AdEventDispatcher<Ad2> eventDispatcher) {
            super(wrappedAd, eventDispatcher);
        }
    }

    static final class RewardedWrapper extends DelegatingAd implements AppOpenAd {

        private RewardedWrapper(AppOpenAd wrappedAd, AdEventDispatcher<Ad2> eventDispatcher) {
            super(wrappedAd, eventDispatcher);
        }
    }
}
