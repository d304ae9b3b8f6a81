// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// the document, read from XML by Gson under the VAST element names.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VAST {
    @SerializedName("Ad")
    private List<Ad> ad;

    public List<Ad> getAd() {
        return ad;
    }
}
