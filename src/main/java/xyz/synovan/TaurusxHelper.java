/*
 * Initializes the TaurusX SDK once per process and reports whether its classes are on the
 * classpath. initialize enables SDK logging, sets a segment whose channel comes from AdManager
 * settings, then calls init with the config's lastNoteF value as the app id; an empty lastNoteF
 * skips all of it.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.segment.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaurusxHelper {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private static boolean initialized = false;

  public static void initialize(Context context, SyncConfig syncConfig) {
    try {
      if (!initialized && !TextUtils.isEmpty(syncConfig.lastNoteF)) {
        TaurusXAds.getDefault().setLogEnable(true);

        AdManager adManager = AdManager.getInstance(context);
        String channelId = adManager.settings == null ? null : adManager.settings.channel;
        // A missing settings object or channel becomes an empty channel string.
        if (channelId == null) {
          channelId = "";
        }
        TaurusXAds.getDefault().setSegment(Segment.Builder().setChannel(channelId).build());
        TaurusXAds.getDefault().init(context, syncConfig.lastNoteF);
        logger.debug(
            "TaurusxHelper TaurusXAds.init app_id:" + syncConfig.lastNoteF + " channel:" + channelId);
        // Set only after init returns; if a step throws, the error is printed and a later call
        // tries again.
        initialized = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static boolean isAvailable() {
    try {
      TaurusXAds.class.getSimpleName();
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }
}
