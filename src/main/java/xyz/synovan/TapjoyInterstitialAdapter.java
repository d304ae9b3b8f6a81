/*
 * Tapjoy interstitial whose behaviour all comes from TapjoyBaseAdapter.
 */
package xyz.synovan;

public final class TapjoyInterstitialAdapter extends TapjoyBaseAdapter implements InterstitialAd2 {
}
