/*
 * Keeps a small queue of ready ad adapters for a list and refills it in the background.
 * pollReadyAd hands out the next ready adapter and posts a load on the handler; loadAd, when idle
 * with an empty queue, obtains a loader from AdFactory2 on a thread pool and starts it. The SDK
 * listener then runs AdDeliveryTask on the pool to move a loaded adapter into adQueue, or on
 * failure schedules a retry with growing delays. context and adParams must be set before the first
 * load, and loading, retryPending and retryIndex are shared by the handler thread, pool threads
 * and SDK callbacks.
 */
package xyz.synovan;

import android.content.Context;
import android.os.Handler;

import com.taurusx.ads.core.api.ad.BannerAdView;
import com.taurusx.ads.core.api.ad.MixViewAd;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.nativead.NativeAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.listener.FeedAdListener;
import com.taurusx.ads.core.api.listener.SimpleAdListener;
import com.taurusx.ads.core.api.listener.SimpleFeedAdListener;
import com.taurusx.ads.core.api.stream.AdapterAdParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdLoader4 {
    /**
     * Retry waits in milliseconds, read at retryIndex after a failure has incremented it.
     */
    private static final int[] RETRY_DELAYS_MS = new int[]{1000, 3_000, 5_000, 25_000, 60_000, 300_000};

    final List<AdapterBase> adQueue;
    final Handler handler;
    /**
     * Called on the handler thread when a delivery leaves exactly one ad queued.
     */
    OnAdReadyListener listener;

    AdFactory2 factory;

    Context context;
    AdapterAdParams adParams;
    /**
     * True from the moment a load is dispatched until it is delivered, fails or yields no loader;
     * new loads are refused meanwhile.
     */
    boolean loading;

    /**
     * Set while a delayed retry is posted, so pollReadyAd does not post a second load on top of
     * it.
     */
    private boolean retryPending;
    private final Runnable loadRunnable;
    int retryIndex;

    private ExecutorService executor;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this must be built on
     * a thread that has one; posted loads and notifications run there.
     */
    public AdLoader4() {
        this(new ArrayList<>(1), new Handler());
    }

    private AdLoader4(List<AdapterBase> adQueue, Handler handler) {
        this.adQueue = adQueue;
        this.handler = handler;
        this.loadRunnable = new Runnable() {
            @Override
            public void run() {
                retryPending = false;
                loadAd();
            }
        };
        this.factory = new AdFactory2();
        this.retryIndex = 0;
        // With an unbounded queue the pool never grows past its four core threads, so at most four
        // tasks run at once.
        this.executor = new ThreadPoolExecutor(4, 16,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
    }

    /**
     * Drops queued ads and resets load and retry state; the factory and the loaders it holds are
     * kept.
     */
    public void clear() {
        adQueue.clear();
        handler.removeMessages(0);
        loading = false;
        retryPending = false;
        retryIndex = 0;
    }

    /**
     * Starts a refill unless a load or retry is under way, then takes ads from the head,
     * discarding any no longer ready, and returns the first ready one or null once the queue is
     * empty.
     */
    public AdapterBase pollReadyAd() {
        if (!loading && !retryPending) {
            handler.post(loadRunnable);
        }

        while (!adQueue.isEmpty()) {
            AdapterBase ad = adQueue.remove(0);
            if (ad.innerIsReady()) {
                return ad;
            }
        }
        return null;
    }

    void loadAd() {
        // Loads only when idle and nothing is queued, so a delivery's follow-up call does nothing
        // until the queue has been drained.
        if (!loading && adQueue.size() <= 0) {
            loading = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // createAd may return a reused loader; the listener is attached again before
                    // each load.
                    AdLoader2 al = factory.createAd(context, adParams);
                    if (al != null) {
                        if (al instanceof BannerAdView) {
                            ((BannerAdView) al).setAdListener(adListener);
                        } else if (al instanceof NativeAd) {
                            ((NativeAd) al).setAdListener(adListener);
                        } else if (al instanceof FeedList) {
                            ((FeedList) al).setAdListener(feedAdListener);
                        } else if (al instanceof MixViewAd) {
                            ((MixViewAd) al).setAdListener(adListener);
                        }
                        al.loadAd();
                    } else {
                        // No loader for this ad type: clear the flag so a later poll can try
                        // again.
                        loading = false;
                    }
                }
            });
        }
    }

    private final AdListener adListener = new SimpleAdListener() {
        @Override
        public void onAdLoaded() {
            executor.execute(new AdDeliveryTask(AdLoader4.this));
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            loading = false;

            // After the last delay step, stop retrying and start over next time.
            if (retryIndex >= RETRY_DELAYS_MS.length - 1) {
                retryIndex = 0;
                return;
            }

            // Traced from retryIndex 0: successive failures wait 3, 5, 25, 60 and 300 seconds; the
            // next failure finds index 5, resets it to 0 and schedules nothing, so loading resumes
            // with the next pollReadyAd.
            if (retryIndex < RETRY_DELAYS_MS.length - 1) {
                retryIndex++;
            }
            retryPending = true;
            handler.postDelayed(loadRunnable, RETRY_DELAYS_MS[retryIndex < RETRY_DELAYS_MS.length ? retryIndex : RETRY_DELAYS_MS.length - 1]);
        }
    };

    /**
     * Same handling as adListener, for FeedList loaders, which take a feed listener type.
     */
    private final FeedAdListener feedAdListener = new SimpleFeedAdListener() {
        @Override
        public void onAdLoaded() {
            executor.execute(new AdDeliveryTask(AdLoader4.this));
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            loading = false;

            if (retryIndex >= RETRY_DELAYS_MS.length - 1) {
                retryIndex = 0;
                return;
            }

            if (retryIndex < RETRY_DELAYS_MS.length - 1) {
                retryIndex++;
            }
            retryPending = true;
            handler.postDelayed(loadRunnable, RETRY_DELAYS_MS[retryIndex < RETRY_DELAYS_MS.length ? retryIndex : RETRY_DELAYS_MS.length - 1]);
        }
    };

    public interface OnAdReadyListener {
        void onAdReady();
    }
}
