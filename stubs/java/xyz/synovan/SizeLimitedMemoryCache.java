// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): a memory cache limited to a byte size.
package xyz.synovan;

public final class SizeLimitedMemoryCache implements ImageMemoryCache {
    final int maxSize;

    public SizeLimitedMemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }
}
