// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): a memory cache wrapper that matches keys by a comparator.
package xyz.synovan;

public final class KeyComparingMemoryCache implements ImageMemoryCache {
    final ImageMemoryCache cache;
    final CacheKeyComparator comparator;

    public KeyComparingMemoryCache(ImageMemoryCache cache, CacheKeyComparator comparator) {
        this.cache = cache;
        this.comparator = comparator;
    }
}
