/*
 * Detects the Mintegral SDK on the class path and starts it from a SyncConfig. isSdkPresent serves
 * both init and MediationAdapterFactory.isEnabled.
 */
package xyz.synovan;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MintegralHelper {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

    public static boolean isSdkPresent() {
        // Touching the class literal throws, for example a NoClassDefFoundError, when the SDK is
        // missing; the catch turns that into false.
        try {
            MIntegralSDK.class.getSimpleName();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public static void init(Context context, SyncConfig config) {
        try {
            if (!MintegralHelper.isSdkPresent()) {
                return;
            }
            // lastNoteC is the value logged as app_id and passed first to the SDK; when the config
            // or that value is missing, init does nothing.
            if (config == null || StringUtils.isEmpty(config.lastNoteC)) {
                return;
            }

            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> metaData = sdk.getMTGConfigurationMap(config.lastNoteC, config.lastNoteD);
            sdk.init(metaData, context.getApplicationContext());
            logger.debug("MintegralHelper init app_id:" + config.lastNoteC);
        } catch (Throwable e) {
            // Any failure, including one inside the SDK's init, is only logged at warn level, so
            // init never throws.
            if (logger.isWarnEnabled())
                logger.warn("MintegralHelper init: ", e);
        }
    }
}
