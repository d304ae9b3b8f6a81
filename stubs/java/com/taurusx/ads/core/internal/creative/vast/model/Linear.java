// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// a Linear creative.
package com.taurusx.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class Linear {
    private String skipoffset;
    @SerializedName("Duration")
    private String duration;
    @SerializedName("TrackingEvents")
    private TrackingEvents trackingEvents;
    @SerializedName("VideoClicks")
    private VideoClicks videoClicks;
    @SerializedName("MediaFiles")
    private MediaFiles mediaFiles;

    public String getSkipoffset() {
        return skipoffset;
    }

    public String getDuration() {
        return duration;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }
}
