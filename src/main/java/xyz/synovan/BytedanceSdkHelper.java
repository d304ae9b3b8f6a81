/*
 * Initializes the Bytedance ad SDK with the app id carried in the sync config, when the SDK is
 * present. initialize does nothing when the SDK class is absent or no id is given, and catches any
 * Throwable so a failed init is only logged. isAvailable probes for the SDK by touching
 * TTAdSdk.class inside a try.
 */
package xyz.synovan;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BytedanceSdkHelper {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);

    public static void initialize(Context paramContext, SyncConfig paramSyncConfig) {
        try {
            if (!isAvailable()) {
                return;
            } else if (paramSyncConfig != null && !StringUtils.isEmpty(paramSyncConfig.themeName)) {
                TTAdConfig adConfig = (new TTAdConfig.Builder())
                        .appId(paramSyncConfig.themeName)
                        .useTextureView(false)
                        .appName(DeviceInfo3.getAppLabel(paramContext, paramContext.getPackageName()))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4, 3, 5)
                        .supportMultiProcess(false)
                        .build();
                TTAdSdk.init(paramContext, adConfig);
                logger.debug("BytedanceHelper init app_id:" + paramSyncConfig.themeName);
                return;
            }
            return;
        } catch (Throwable error) {
            if (logger.isWarnEnabled()) {
                logger.warn("BytedanceHelper init: ", error);
            }
            return;
        }
    }

    public static boolean isAvailable() {
        try {
            // Referencing the class throws NoClassDefFoundError when the SDK is not on the
            // classpath, and the catch turns that into false.
            TTAdSdk.class.getSimpleName();
            return true;
        } catch (Throwable error) {
            return false;
        }
    }
}
