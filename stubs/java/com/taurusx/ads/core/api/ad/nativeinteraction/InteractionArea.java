// Stand-in for the TaurusX ad SDK's older clickable-area setting
// (com.taurusx.ads.core.api.ad.nativeinteraction.InteractionArea).
package com.taurusx.ads.core.api.ad.nativeinteraction;

public enum InteractionArea {
    ALL
}
