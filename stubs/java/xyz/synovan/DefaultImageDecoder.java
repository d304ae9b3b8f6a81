// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the image decoder.
package xyz.synovan;

public final class DefaultImageDecoder {
    final boolean verboseLogging;

    public DefaultImageDecoder(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
