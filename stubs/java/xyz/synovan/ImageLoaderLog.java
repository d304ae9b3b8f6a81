// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): its log lines.
package xyz.synovan;

import android.util.Log;

public final class ImageLoaderLog {
    private ImageLoaderLog() {
    }

    public static void warnDiskCacheOverride() {
        Log.w("ImageLoader", "diskCache() and diskCacheSize() calls overlap each other");
    }

    public static void logRelease() {
        Log.d("ImageLoader", "Destroy ImageLoader");
    }
}
