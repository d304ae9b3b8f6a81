package xyz.synovan;

import com.facebook.ads.AudienceNetworkAds;

public final class AudienceNetworkChecker {

    /**
     * A missing library surfaces as an Error, not an Exception, so Throwable is caught.
     */
    public static boolean isAudienceNetworkAvailable() {
        try {
            // Check if Audience Network is in the package
            AudienceNetworkAds.class.getSimpleName();
            return true;
        } catch (final Throwable ignored) {
        }
        return false;
    }

}
