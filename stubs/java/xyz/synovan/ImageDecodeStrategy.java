// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): how images are scaled when decoded.
package xyz.synovan;

public enum ImageDecodeStrategy {
    DEFAULT
}
