// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): names disk-cache files after their URLs.
package xyz.synovan;

public final class DefaultFileNameGenerator {
}
