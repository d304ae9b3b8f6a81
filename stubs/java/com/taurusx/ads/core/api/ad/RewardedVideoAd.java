// Stand-in for the TaurusX ad SDK's rewarded-video ad (com.taurusx.ads.core.api.ad.RewardedVideoAd).
// Only the type, its reward item and destroy(), which AdsFramework.release calls, so far.
package com.taurusx.ads.core.api.ad;

public class RewardedVideoAd {
    public void destroy() {
    }

    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }
    }
}
