// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the memory cache type.
package xyz.synovan;

public interface ImageMemoryCache {
}
