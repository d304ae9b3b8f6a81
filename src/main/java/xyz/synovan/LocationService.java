/*
 * Returns the device's last known location, gated on GDPR consent, the requested mode and location
 * permissions, and caches the result for 60 seconds in a lazily created singleton. getLocation
 * checks the cache first; otherwise it asks the GPS and network providers through
 * getProviderLocation. It keeps the newer fix, optionally rounds its coordinates in place, and
 * stores it with the current elapsed-realtime timestamp. The mode argument, not the static mode
 * field, drives each call.
 */
package xyz.synovan;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.utils.LogUtil;

import java.math.BigDecimal;

public class LocationService {

  private static volatile LocationService instance;
  public static volatile int mode = LocationMode.DEFAULT;
  private Location lastLocation;
  private long lastLocationTime;

  private LocationService() {
  }

  private static LocationService getInstance() {
    if (instance == null) {
      synchronized (LocationService.class) {
        if (instance == null) {
          instance = new LocationService();
        }
      }
    }
    return instance;
  }

  public static Location getLocation(Context context, int mode) {
    if (!TaurusXAds.getDefault().isGdprConsent()) {
      return null;
    }
    if (mode == LocationMode.DISABLED) {
      return null;
    }

    LocationService locationService = getInstance();
    // The cache is used only when it holds a location, so a null result from the providers is
    // stored but retried on the next call. Elapsed realtime keeps the 60 000 ms window unaffected
    // by wall-clock changes.
    if (locationService.lastLocation != null &&
        SystemClock.elapsedRealtime() - locationService.lastLocationTime <= 60 * 1000) {
      if (mode == LocationMode.ROUNDED) {
        // Rounding mutates the cached object, so a DEFAULT caller within the window gets
        // coordinates already rounded by an earlier ROUNDED call.
        roundInPlace(locationService.lastLocation);
      }
      return locationService.lastLocation;
    }

    Location gpsLocation = getProviderLocation(context, LocationProvider.GPS);
    if (gpsLocation != null) {
      LogUtil.d("LocationService", "GPS Location: " + gpsLocation.toString());
    }

    Location networkLocation = getProviderLocation(context, LocationProvider.NETWORK);
    if (networkLocation != null) {
      LogUtil.d("LocationService", "Network Location: " + networkLocation.toString());
    }

    Location lastKnownLocation = networkLocation;
    // The network fix wins unless GPS is the only fix or its fix time is strictly later. Equal
    // times keep the network location.
    if (gpsLocation != null
        && (lastKnownLocation == null || gpsLocation.getTime() > lastKnownLocation.getTime())) {
      lastKnownLocation = gpsLocation;
    }

    if (lastKnownLocation != null) {
      LogUtil.d("LocationService", "Result Location: " + lastKnownLocation.toString());
    }

    if (mode == LocationMode.ROUNDED) {
      if (lastKnownLocation != null) {
        roundInPlace(lastKnownLocation);
      }
    }

    locationService.lastLocation = lastKnownLocation;
    locationService.lastLocationTime = SystemClock.elapsedRealtime();
    return lastKnownLocation;
  }

  private static void roundInPlace(Location location) {
    // Rounds to six decimal places with HALF_DOWN, so 37.4219995 becomes 37.421999 because an
    // exact tie rounds toward zero.
    location.setLatitude(BigDecimal.valueOf(location.getLatitude())
        .setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue());
    location.setLongitude(BigDecimal.valueOf(location.getLongitude())
        .setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue());
  }

  private static Location getProviderLocation(final Context context,
      final LocationProvider locationProvider) {
    if (!TaurusXAds.getDefault().isGdprConsent()) {
      return null;
    }

    boolean hasPermission = false;
    switch (locationProvider) {
      case GPS:
        // GPS needs the fine permission, while the network provider accepts either fine or coarse.
        hasPermission = DeviceUtils
            .hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        break;
      case NETWORK:
        hasPermission = DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            || DeviceUtils
            .hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        break;
    }
    if (!hasPermission) {
      LogUtil.d("LocationService", "dont hasRequiredPermissions " + locationProvider.providerName);
      return null;
    }

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    try {
      // The provider name comes from toString. A null manager, a missing provider or revoked
      // access all end in the catches below and a null result.
      return lm.getLastKnownLocation(locationProvider.toString());
    } catch (SecurityException e) {
      LogUtil.d("LocationService",
          "Failed to retrieve location from " + locationProvider.toString()
              + " provider: access appears to be disabled.");
    } catch (IllegalArgumentException | NullPointerException e) {
      LogUtil.d("LocationService",
          "Failed to retrieve location: device has no " + locationProvider.toString()
              + " location provider.");
    }
    return null;
  }

  public enum LocationProvider {

    NETWORK(LocationManager.NETWORK_PROVIDER), GPS(LocationManager.GPS_PROVIDER);

    final String providerName;

    LocationProvider(String providerName) {
      this.providerName = providerName;
    }

    @Override
    public final String toString() {
      return providerName;
    }
  }

  public static final class LocationMode {

    /**
     * Mode codes passed to getLocation: DISABLED returns null at once, ROUNDED trims the
     * coordinates, and DEFAULT returns them unchanged.
     */
    public static final int DEFAULT = 1;
    public static final int DISABLED = 3;
    public static final int ROUNDED = 2;
    private static final int[] VALUES = new int[]{DEFAULT, ROUNDED, DISABLED};

    protected LocationMode() {
    }
  }
}
