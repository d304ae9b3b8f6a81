/*
 * Ad2 subtype for native ads, returned by AdNetwork.createNativeAd.
 */
package xyz.synovan;

public interface NativeAd2 extends Ad2 {
}
