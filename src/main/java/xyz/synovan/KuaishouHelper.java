/*
 * Static Kuaishou SDK helpers: guarded initialization from syncConfig.lastNoteE, a tolerant id
 * parser, and an SDK presence check.
 */
package xyz.synovan;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 快手
 */
public final class KuaishouHelper {

  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

  /**
   * 初始化快手
   */
  public static void initKuaishou(final Context context, final SyncConfig syncConfig) {
    try {
      if (!isSdkPresent()) {
        return;
      }

      // A null config or an empty lastNoteE skips initialization without logging.
      if (syncConfig == null || StringUtils.isEmpty(syncConfig.lastNoteE)) {
        return;
      }

      // Debug is set to true in the SDK config built here.
      KsAdSDK.init(context, new SdkConfig.Builder().appId(syncConfig.lastNoteE).debug(true).build());
      logger.debug("KuaishouHelper init app_id:" + syncConfig.lastNoteE);
    } catch (final Throwable t) {
      // Failures are logged at warn level and swallowed.
      if (logger.isWarnEnabled()) {
        logger.warn("KuaishouHelper init: ", t);
      }
    }
  }

  /**
   * Returns -1 instead of throwing for null or non-numeric input; for example, 42 parses to 42 and
   * 12a gives -1.
   */
  public static long parseAppId(final String appId) {
    try {
      return Long.parseLong(appId);
    } catch (final Exception e) {
      return -1L;
    }
  }

  public static boolean isSdkPresent() {
    try {
      // Touching the class forces it to load; a missing SDK throws, and that is reported as false.
      KsAdSDK.class.getSimpleName();
      return true;
    } catch (final Throwable ignored) {
      return false;
    }
  }

}
