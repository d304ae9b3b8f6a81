/*
 * Queues one TrackTask per non-empty URL on TrackSender's executor. A null or empty list, or an
 * empty URL, is skipped.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.List;

public final class UrlPreloader {

  public static void preload(String url) {
    TrackSender trackSender = TrackSender.getInstance();
    if (!TextUtils.isEmpty(url)) {
      trackSender.executor.execute(new TrackTask(trackSender, url));
    }
  }

  public static void preloadAll(List<String> urls) {
    if (urls == null || urls.isEmpty()) {
      return;
    }

    for (String url : urls) {
      preload(url);
    }
  }
}
