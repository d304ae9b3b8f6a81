/*
 * Keeps the advertising id for later reads: init starts an AdIdFetcher lookup whose callback
 * stores the fetched id, or the stored one when the fetch yields nothing.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

public final class AdIdHolder {

  private static String adId = null;

  public static void init(final Context context) {
    AdIdFetcher.fetch(context, new AdIdFetcher.AdIdListener() {
      @Override
      public final void onResult(String id) {
        if (TextUtils.isEmpty(id)) {
          String storedId = AdIdFetcher.loadStored(context);
          if (!TextUtils.isEmpty(storedId)) {
            adId = storedId;
          }
        } else {
          adId = id;
        }
      }
    });
  }

  public static String getAdId() {
    // Returns "NONE" until a non-empty id arrives.
    return adId == null ? "NONE" : adId;
  }
}
