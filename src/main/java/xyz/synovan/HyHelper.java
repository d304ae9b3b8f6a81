/*
 * Static helpers for the HyAdX SDK. isSdkPresent probes for the SDK class, and initSdk initializes
 * the SDK with the app id from SyncConfig.lastNoteB.
 */
package xyz.synovan;

import android.content.Context;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HyAdX SDK Helper类
 */
public final class HyHelper {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);

    /**
     * 初始化HyAdX SDK
     *
     * @param context 应用上下文
     */
    public static void initSdk(Context context, SyncConfig config) {
        try {
            if (!isSdkPresent()) {
                return;
            }
            // A null config or an empty lastNoteB skips initialization without logging.
            if (config == null || StringUtils.isEmpty(config.lastNoteB)) {
                return;
            }
            HyAdXOpenSdk.getInstance().init(context, config.lastNoteB);
            HyHelper.logger.debug("HyHelper init app_id:" + config.lastNoteB);
        }
        catch (Throwable thr) {
            if (HyHelper.logger.isWarnEnabled()) {
                HyHelper.logger.warn("HyHelper init: ", thr);
            }
        }
    }

    /**
     * 检查HyAdX SDK是否存在
     * @return true 表示SDK存在且可用
     */
    public static boolean isSdkPresent() {
        try {
            // Touching the class forces it to load. If the SDK is not on the classpath, the
            // resulting Error is caught below and gives false.
            Class<?> cls = HyAdXOpenSdk.class;
            cls.getSimpleName();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
