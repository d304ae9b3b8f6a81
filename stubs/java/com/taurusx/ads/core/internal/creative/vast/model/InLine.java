// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// an InLine ad.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InLine {
    @SerializedName("Impression")
    private List<String> impression;
    @SerializedName("Creatives")
    private Creatives creatives;

    public List<String> getImpression() {
        return impression;
    }

    public Creatives getCreatives() {
        return creatives;
    }
}
