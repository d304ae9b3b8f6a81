/*
 * Fires one tracking GET and hands the URL to TrackCache when it cannot be sent, either because
 * the network is down or because the request fails, so SendCachedTracksTask can retry it later.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.HashMap;

public final class TrackTask implements Runnable {
    final TrackSender sender;
    final boolean isDomain;
    final String url;

    public TrackTask(TrackSender trackSender, String data) {
        sender = trackSender;
        // isDomain is always true for tasks built by this constructor, so url is used as a
        // complete address and the event-URL branch below is not taken.
        isDomain = true;
        url = data;
    }

    @Override
    public final void run() {
        try {
            if (!DeviceInfo3.isNetworkAvailable(sender.appContext)) {
                TrackCache.getInstance().cacheTrack(url, isDomain);
                return;
            }

            if (isDomain) {
                new StringBuilder("start track url: ").append(url);
            }

            TrackSender.TrackCallback callback = new TrackSender.TrackCallback() {
                @Override
                public final void onResult(boolean success) {
                    if (!success) {
                        TrackCache.getInstance().cacheTrack(url, isDomain);
                    }
                }
            };

            String targetUrl = url;

            // An empty url returns without caching, while the offline path above passes it to
            // cacheTrack, which drops it.
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }

            if (!isDomain) {
                String eventUrl = sender.getConfig().getEventUrl();
                if (TextUtils.isEmpty(eventUrl)) {
                    callback.onResult(false);
                    return;
                }
                targetUrl = eventUrl + targetUrl;
            }

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Connection", "keep-Alive");

            HttpUtils.get(targetUrl, headers, 15, new HttpUtils.ResponseCallback() {
                @Override
                public final void onSuccess(String content) {
                    callback.onResult(true);
                }

                // Every error code, 204 included, counts as a failure and re-caches the URL.
                @Override
                public final void onError(int errCode) {
                    "doTrack url Fail StatusCode: ".concat(String.valueOf(errCode));
                    callback.onResult(false);
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
