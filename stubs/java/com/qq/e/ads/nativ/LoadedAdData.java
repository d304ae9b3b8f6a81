// Stand-in for the GDT (Tencent ads) SDK's native ad data: an image ad (pattern 1) with no texts or
// images, since nothing is fetched. Bound views answer clicks; the bound container answers the
// exposure when it is attached to a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each ad's exposure at most once, posted to the main looper, whether the container is
 * already attached or attaches later. After destroy, clicks, exposure and media callbacks are no
 * longer sent, yet preloadVideo still reports cached. bindMediaView ignores its view and option
 * and reports init, then ready. resume does nothing, and the attach listener stays registered.
 */
final class LoadedAdData implements NativeUnifiedADData {
    private NativeADEventListener eventListener;
    private boolean exposed;
    private boolean destroyed;

    @Override
    public int getAdPatternType() {
        return 1;
    }

    @Override
    public void preloadVideo(final VideoPreloadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCached();
            }
        });
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public List<String> getImgList() {
        return new ArrayList<String>();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        bindClicks(clickableViews);
        if (container.isAttachedToWindow()) {
            expose();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void bindCTAViews(List<View> views) {
        bindClicks(views);
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onVideoInit();
                    listener.onVideoReady();
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void resume() {
    }

    private void bindClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    // The event listener is set after binding, so the exposure is posted and reads it then.
    private void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }
}
