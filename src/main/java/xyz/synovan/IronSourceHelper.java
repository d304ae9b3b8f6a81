/*
 * Static IronSource helpers: one-time SDK initialization from a SyncConfig, translation of
 * configured unit strings into IronSource.AD_UNIT values, and onResume and onPause forwarding.
 * initIronSource, onResume and onPause first check isSdkPresent, so an app without the IronSource
 * classes gets a no-op, and they swallow any Throwable. syncConfig.compressionEnabled chooses
 * between IronSource.init and IronSource.initISDemandOnly.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.OpenUrlActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IronSourceHelper {

  private static final Logger logger = LoggerFactory.getLogger(StringConstants.LOGGER_NAME);

  /**
   * Set only after the chosen init call returns, so an init that throws leaves later calls free to
   * try again.
   */
  private static boolean initialized = false;

  public static void initIronSource(final Context context, final SyncConfig syncConfig) {
    try {
      if (!isSdkPresent()) {
        return;
      }

      // The checks run in order: SDK present, not yet initialized, and a non-empty
      // syncConfig.avatarUrl, which is passed to either init call.
      if (initialized) {
        return;
      }

      if (TextUtils.isEmpty(syncConfig.avatarUrl)) {
        return;
      }

      // True selects IronSource.init, the mode used by the non-demand-only adapters; false selects
      // initISDemandOnly, whose mode the demand-only adapters' calls use.
      if (syncConfig.compressionEnabled) {
        IronSource.init(toActivity(context), syncConfig.avatarUrl, toAdUnits(syncConfig.serverHosts));
        logger.debug("IronsourceHelper IronSource.init app_key:" + syncConfig.avatarUrl + " ad_units:" + syncConfig.serverHosts);
      } else {
        IronSource.initISDemandOnly(toActivity(context), syncConfig.avatarUrl, toAdUnits(syncConfig.serverHosts));
        logger.debug("IronsourceHelper IronSource.initISDemandOnly app_key:" + syncConfig.avatarUrl + " ad_units:" + syncConfig.serverHosts);
      }

      initialized = true;

      // Runs only after a successful init and uses the application context.
      IronSource.shouldTrackNetworkState(context.getApplicationContext(), true);
    } catch (final Throwable t) {
      // The stack trace is printed and the Throwable is swallowed; if init itself threw,
      // initialized remains false.
      t.printStackTrace();
    }
  }

  /**
   * Each host string is matched against the toString values of four AD_UNIT constants; unknown
   * strings are skipped, repeats add repeated units, and null or empty input gives an empty array.
   * Example: a list holding the INTERSTITIAL string and one unknown string gives a single-element
   * array.
   */
  private static IronSource.AD_UNIT[] toAdUnits(final List<String> hosts) {
    if (hosts != null && hosts.size() > 0) {
      final List<IronSource.AD_UNIT> adUnitList = new ArrayList<IronSource.AD_UNIT>();
      for (final String adUnit : hosts) {
        if (IronSource.AD_UNIT.REWARDED_VIDEO.toString().equals(adUnit)) {
          adUnitList.add(IronSource.AD_UNIT.REWARDED_VIDEO);
        }
        if (IronSource.AD_UNIT.INTERSTITIAL.toString().equals(adUnit)) {
          adUnitList.add(IronSource.AD_UNIT.INTERSTITIAL);
        }
        if (IronSource.AD_UNIT.OFFERWALL.toString().equals(adUnit)) {
          adUnitList.add(IronSource.AD_UNIT.OFFERWALL);
        }
        if (IronSource.AD_UNIT.BANNER.toString().equals(adUnit)) {
          adUnitList.add(IronSource.AD_UNIT.BANNER);
        }
      }
      final IronSource.AD_UNIT[] adUnits = new IronSource.AD_UNIT[adUnitList.size()];
      adUnitList.toArray(adUnits);
      return adUnits;
    } else {
      return new IronSource.AD_UNIT[0];
    }
  }

  // Wraps a non-activity context in an Activity that delegates to it.
  static private Activity toActivity(final Context context) {
    if (context instanceof Activity) {
      return (Activity) context;
    } else {
      // The anonymous Activity is never started by the system; attachBaseContext makes the given
      // context its base, and the overrides route window, service and launch calls to it.
      return new Activity() {
        {
          attachBaseContext(context);
        }

        @Override
        public final WindowManager getWindowManager() {
          return (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }

        @Override
        public final Object getSystemService(String name) {
          return context.getSystemService(name);
        }

        @Override
        public final void startActivity(Intent intent) {
          // A non-activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      };
    }
  }

  public static boolean isSdkPresent() {
    try {
      // Touching IronSource.class forces the class to load; if the SDK is absent, the resulting
      // Throwable makes this return false.
      IronSource.class.getSimpleName();
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  public static void onResume(final Activity activity) {
    try {
      if (!isSdkPresent()) {
        return;
      }

      // IronSource's own activities are skipped, so only host-app activities are forwarded.
      if (activity instanceof ControllerActivity || activity instanceof OpenUrlActivity) {
        return;
      }

      IronSource.onResume(activity);
    } catch (Throwable e) {
    }
  }

  public static void onPause(final Activity activity) {
    try {
      if (!isSdkPresent()) {
        return;
      }

      // The same filter as onResume, so pause and resume are forwarded for the same activities.
      if (activity instanceof ControllerActivity || activity instanceof OpenUrlActivity) {
        return;
      }

      IronSource.onPause(activity);
    } catch (Throwable e) {
    }
  }

}
