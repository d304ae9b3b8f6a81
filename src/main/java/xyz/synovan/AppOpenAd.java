/*
 * Ad2 subtype for app-open ads, returned by AdNetwork.createAppOpenAd.
 */
package xyz.synovan;

public interface AppOpenAd extends Ad2 {
}
