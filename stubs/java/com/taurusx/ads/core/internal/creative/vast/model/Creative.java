// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// one Creative element.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Creative {
    @SerializedName("Linear")
    private List<Linear> linear;

    public List<Linear> getLinear() {
        return linear;
    }
}
