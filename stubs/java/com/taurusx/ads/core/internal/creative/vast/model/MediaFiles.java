// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// the MediaFiles element; the SDK's choice of a file is not rebuilt: the first one is taken.
package com.taurusx.ads.core.internal.creative.vast.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaFiles {
    @SerializedName("MediaFile")
    private List<MediaFile> mediaFile;

    public MediaFile getBestMediaFile(Context context) {
        return mediaFile != null && !mediaFile.isEmpty() ? mediaFile.get(0) : null;
    }
}
