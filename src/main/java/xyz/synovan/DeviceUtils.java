/*
 * Two device helpers: one sizes a disk cache from a directory's filesystem, and the other turns a
 * permission check into a boolean.
 */
package xyz.synovan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import com.taurusx.ads.core.api.utils.LogUtil;

import java.io.File;

public final class DeviceUtils {

  public static long getDiskCacheSize(File dir) {
    long size;
    try {
      StatFs statFs = new StatFs(dir.getAbsolutePath());
      // Block count times block size is the filesystem's total bytes, not its free bytes. For
      // example, a 64 GB volume gives about 1.28 GB, which is then clamped down to 100 MB.
      long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();

      // Target 2% of the total space.
      size = available / 50;
    } catch (IllegalArgumentException ignored) {
      // Default to minimum of 31MB (2% of 1.55GB).
      size = 31 * 1024 * 1024L;
      LogUtil.d("DeviceUtils",
          "Unable to calculate 2% of available disk space, defaulting to minimum");
    }
    // Bound inside min/max size for disk cache.
    return Math.max(Math.min(size, 100 * 1024 * 1024L), 31 * 1024 * 1024L);
  }

  public static boolean hasPermission(Context context, String permission) {
    int result;
    try {
      result = ContextCompat.checkSelfPermission(context, permission);
    } catch (Exception | Error e) {
      // Any exception or error thrown by the check counts as not granted.
      return false;
    }
    return result == PackageManager.PERMISSION_GRANTED;
  }

}
