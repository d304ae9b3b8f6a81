// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// the Creatives element.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Creatives {
    @SerializedName("Creative")
    private List<Creative> creative;

    public List<Creative> getCreative() {
        return creative;
    }
}
