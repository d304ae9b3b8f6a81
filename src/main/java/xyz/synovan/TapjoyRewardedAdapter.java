/*
 * Tapjoy adapter exposed as an AppOpenAd, behaviour inherited from TapjoyBaseAdapter.
 */
package xyz.synovan;

public final class TapjoyRewardedAdapter extends TapjoyBaseAdapter implements AppOpenAd {
}
