// Stand-in for the image-loading library that AdsFramework and AdManager set up (a
// Universal-Image-Loader-style library): the displayer that puts a loaded image into its view as is.
package xyz.synovan;

public final class SimpleDisplayer {
}
