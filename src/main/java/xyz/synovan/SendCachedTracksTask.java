/*
 * Resends cached track URLs when the network is up and deletes each file whose request succeeds.
 * Entries come from TrackCache.getTrackEntries; domain entries are full URLs, and the others are
 * suffixes joined to the configured event URL. A failed request leaves its file for the next run,
 * and the task never re-caches anything itself.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public final class SendCachedTracksTask implements Runnable {
    final TrackSender sender;

    public SendCachedTracksTask(TrackSender trackSender) {
        sender = trackSender;
    }

    @Override
    public final void run() {
        try {
            if (!DeviceInfo3.isNetworkAvailable(sender.appContext)) {
                return;
            }

            List<TrackCache.CacheEntry> entries = TrackCache.getInstance().getTrackEntries();

            if (entries.isEmpty()) {
                return;
            }

            // Each entry gets its own callback that captures that entry, so a response that
            // arrives out of order still deletes the right file.
            for (final TrackCache.CacheEntry entry : entries) {
                "Send Cached Track: ".concat(entry.content);
                if (TextUtils.isEmpty(entry.content)) {
                    TrackCache.getInstance().removeCache(entry);
                    continue;
                }

                TrackSender.TrackCallback callback = new TrackSender.TrackCallback() {
                    @Override
                    public final void onResult(boolean success) {
                        if (success) {
                            TrackCache.getInstance().removeCache(entry);
                        }
                    }
                };

                String targetUrl = entry.content;

                if (TextUtils.isEmpty(targetUrl)) {
                    continue;
                }

                // Relative entries are joined by plain concatenation, base B plus content S giving
                // BS with no separator added; when no event URL is configured the entry is skipped
                // and its file is kept.
                if (!entry.isDomain) {
                    String eventUrl = sender.getConfig().getEventUrl();
                    if (TextUtils.isEmpty(eventUrl)) {
                        callback.onResult(false);
                        continue;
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

                    // Unlike the event upload, every error code here counts as a failure, 204
                    // included, so the file stays cached.
                    @Override
                    public final void onError(int errCode) {
                        "doTrack url Fail StatusCode: ".concat(String.valueOf(errCode));
                        callback.onResult(false);
                    }
                });
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
