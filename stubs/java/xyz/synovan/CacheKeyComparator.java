// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): compares memory-cache keys by their image URL.
package xyz.synovan;

public final class CacheKeyComparator {
}
