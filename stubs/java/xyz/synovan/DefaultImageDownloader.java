// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the image downloader. Nothing is fetched.
package xyz.synovan;

import android.content.Context;

public final class DefaultImageDownloader {
    final Context context;

    public DefaultImageDownloader(Context context) {
        this.context = context;
    }
}
