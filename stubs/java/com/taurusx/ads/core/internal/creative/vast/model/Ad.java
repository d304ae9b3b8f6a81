// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// one Ad element.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class Ad {
    @SerializedName("InLine")
    private InLine inLine;

    public InLine getInLine() {
        return inLine;
    }
}
