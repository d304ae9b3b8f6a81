// Stand-in for the TaurusX ad SDK's clickable area of a native layout
// (com.taurusx.ads.core.api.ad.nativead.layout.InteractiveArea).
package com.taurusx.ads.core.api.ad.nativead.layout;

public class InteractiveArea {
    private InteractiveArea() {
    }

    /** The whole ad view takes clicks. */
    public static InteractiveArea All() {
        return new InteractiveArea();
    }
}
