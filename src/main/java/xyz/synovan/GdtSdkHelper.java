/*
 * Initializes the GDT SDK using config.footerText as the app id, and tells whether the SDK classes
 * are on the classpath. initSdk returns early when the SDK is absent, the config is null or the id
 * is blank. It sets the channel only when maxRetries is positive, and it logs any Throwable
 * instead of rethrowing it.
 */
package xyz.synovan;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GdtSdkHelper {
    private static final Logger LOG = LoggerFactory.getLogger(StringConstants.GDT_LOGGER_NAME);

    /**
     * init the sdk
     *
     * @param context context
     * @param config  the syncConfig
     */
    public static void initSdk(final Context context, final SyncConfig config) {
        try {
            if (!isSdkAvailable()) return;
            if (config == null || StringUtils.isBlank(config.footerText)) {
                return;
            }
            GDTADManager.getInstance().initWith(context, config.footerText);
            // For example, a maxRetries of 0 leaves the SDK's channel setting untouched.
            if (config.maxRetries > 0) {
                GlobalSetting.setChannel(config.maxRetries);
            }

            LOG.debug("GdtHelper init app_id:" + config.footerText);
        } catch (final Throwable e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("GdtHelper init: ", e);
            }
        }

    }

    /**
     * check gdt sdk
     *
     * @return return true the sdk available
     */
    public static boolean isSdkAvailable() {
        boolean swipe = false;
        try {
            // Touching the class throws NoClassDefFoundError when the SDK is not packaged; the
            // catch below turns that into false.
            GDTADManager.class.getSimpleName();
            swipe = true;
        } catch (final Throwable ignore) {
        }
        return swipe;
    }

}
