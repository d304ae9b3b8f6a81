package xyz.synovan;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands each show event of a loaded ad on to every listener in listeners, in the order they were
 * added. A set, so a listener added again (each present adds its listener) hears an event once.
 */
public class AdEventDispatcher<T extends Ad2> extends AdListener2<T> {
    public final Set<AdListener2<T>> listeners = new LinkedHashSet<AdListener2<T>>();

    @Override
    public void onAdStarted(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdStarted(ad);
        }
    }

    @Override
    public void onAdRetry(T ad, int retryIndex) {
        for (AdListener2<T> l : listeners) {
            l.onAdRetry(ad, retryIndex);
        }
    }

    @Override
    public void onAdShown(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdShown(ad);
        }
    }

    @Override
    public void onAdImpression(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdImpression(ad);
        }
    }

    @Override
    public void onAdClosed(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdClosed(ad);
        }
    }

    @Override
    public void onAdClicked(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdClicked(ad);
        }
    }

    @Override
    public void onAdLeftApp(T ad) {
        for (AdListener2<T> l : listeners) {
            l.onAdLeftApp(ad);
        }
    }

    @Override
    public void onUserEarnedReward(T ad, RewardItem reward) {
        for (AdListener2<T> l : listeners) {
            l.onUserEarnedReward(ad, reward);
        }
    }
}
