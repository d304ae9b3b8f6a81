/*
 * Keeps a process-wide map from slot id strings to ad objects of any TaurusX ad type and hands
 * those objects back with their real type. A single lazily created instance owns the map. Each
 * typed getter looks up the slot and returns the stored object only when it is an instance of the
 * requested type; otherwise it returns null. Nothing in this class adds entries, so the map holds
 * only what holders of the public field put there.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.ad.BannerAdView;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.taurusx.ads.core.api.ad.nativead.NativeAd;

import java.util.HashMap;

public class AdFactory {

    private final String tag = "AdFactory";

    /**
     * Values are stored as Object, so one slot id can hold any ad type; the getters do the type
     * check when reading.
     */
    public HashMap<String, Object> ads = new HashMap<>();

    /**
     * The field is volatile so that, under the double-checked locking below, a thread that sees a
     * non-null value also sees a fully built instance.
     */
    public static volatile AdFactory instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static AdFactory getInstance() {
        if (instance == null) {
            synchronized (AdFactory.class) {
                if (instance == null) {
                    instance = new AdFactory();
                }
            }
        }
        return instance;
    }

    private AdFactory() {

    }

    /**
     * Returns null both when the slot is absent and when the slot holds an ad of another type. For
     * example, a slot holding a NativeAd gives null here. The getters below follow the same rule
     * for their own types.
     */
    public final BannerAdView getBannerAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof BannerAdView) {
                return (BannerAdView) adShow;
            }
        }
        return null;
    }

    public final NativeAd getNativeAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof NativeAd) {
                return (NativeAd) adShow;
            }
        }
        return null;
    }

    public final InterstitialAd getInterstitialAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof InterstitialAd) {
                return (InterstitialAd) adShow;
            }
        }
        return null;
    }

    public final RewardedVideoAd getRewardedVideoAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof RewardedVideoAd) {
                return (RewardedVideoAd) adShow;
            }
        }
        return null;
    }

    public final SplashAd getSplashAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof SplashAd) {
                return (SplashAd) adShow;
            }
        }
        return null;
    }

    public final FeedList getFeedList(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof FeedList) {
                return (FeedList) adShow;
            }
        }
        return null;
    }

    public final MixViewAd getMixViewAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof MixViewAd) {
                return (MixViewAd) adShow;
            }
        }
        return null;
    }

    public final MixFullScreenAd getMixFullScreenAd(String slotId) {
        if (ads.containsKey(slotId)) {
            Object adShow = ads.get(slotId);
            if (adShow instanceof MixFullScreenAd) {
                return (MixFullScreenAd) adShow;
            }
        }
        return null;
    }

}
