/*
 * Guards Baidu setup. isAvailable reports whether the AdView class can be loaded. initialize sets
 * the app sid from the sync config's lastNoteA only when the SDK is present and that value is
 * non-empty, and any throwable raised during it is logged at warn level instead of propagating.
 */
package xyz.synovan;

import android.content.Context;

import com.baidu.mobads.AdView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaiduSdkHelper {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    public static void initialize(final Context context, final SyncConfig sc) {
        try {
            if (!BaiduSdkHelper.isAvailable()) return;
            if (sc == null || StringUtils.isEmpty(sc.lastNoteA)) return;
            AdView.setAppSid(context, sc.lastNoteA);
            LOG.debug("BaiduHelper init app_sid:" + sc.lastNoteA);
        } catch (Throwable tr1) {
            if (LOG.isWarnEnabled()) LOG.warn("BaiduHelper init: ", tr1);
        }
    }

    public static boolean isAvailable() {
        try {
            AdView.class.getSimpleName();
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
