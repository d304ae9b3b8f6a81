// Stand-in for the TaurusX ad SDK's Unity ad positions (com.taurusx.ads.core.api.ad.UnityAdPosition):
// the numbers the game passes to place a view over the Unity player.
package com.taurusx.ads.core.api.ad;

public final class UnityAdPosition {
    private static final String[] DESCS = {"TopCenter", "BottomCenter", "TopLeft", "TopRight", "BottomLeft", "BottomRight", "Center"};

    private UnityAdPosition() {
    }

    /** -1 places the view by its offsets alone. */
    public static String getDesc(int position) {
        if (position == -1) {
            return "Offset";
        }
        return position >= 0 && position < DESCS.length ? DESCS[position] : "Unknown(" + position + ")";
    }
}
