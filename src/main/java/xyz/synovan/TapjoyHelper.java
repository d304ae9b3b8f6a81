/*
 * Connects the Tapjoy SDK once per process and reports whether its classes are on the classpath.
 * connect passes the application context and the config's timezone field as the SDK key, with
 * logging enabled; it is skipped when already attempted, already connected, or when that field is
 * empty.
 */
package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TapjoyHelper {
  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);
  private static boolean initialized = false;

  public static void connect(Context context, SyncConfig syncConfig) {
    try {
      if (!initialized && !Tapjoy.isConnected()
          && !TextUtils.isEmpty(syncConfig.timezone)) {
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        String sdkKey = syncConfig.timezone;
        Context appContext = context.getApplicationContext();

        Tapjoy.connect(appContext, sdkKey, connectFlags, new TJConnectListener() {
          @Override public void onConnectSuccess() {
          }

          @Override public void onConnectFailure() {
          }
        });
        // Set right after the connect call, before its result arrives, so a connect that fails is
        // not tried again.
        initialized = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean isAvailable() {
    try {
      Tapjoy.class.getSimpleName();
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }
}
