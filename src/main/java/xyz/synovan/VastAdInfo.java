/*
 * Pulls the fields a player needs from a parsed VAST model: impressions, skip offset, duration,
 * tracking events, click data and a media file picked for the device.
 */
package xyz.synovan;

import android.content.Context;

import com.taurusx.ads.core.internal.creative.vast.model.Ad;
import com.taurusx.ads.core.internal.creative.vast.model.Creative;
import com.taurusx.ads.core.internal.creative.vast.model.InLine;
import com.taurusx.ads.core.internal.creative.vast.model.Linear;
import com.taurusx.ads.core.internal.creative.vast.model.MediaFile;
import com.taurusx.ads.core.internal.creative.vast.model.TrackingEvents;
import com.taurusx.ads.core.internal.creative.vast.model.VAST;
import com.taurusx.ads.core.internal.creative.vast.model.VideoClicks;

import java.util.List;

public final class VastAdInfo {
    public List<String> impressions;
    private String skipOffset;
    private String duration;
    private TrackingEvents trackingEvents;
    public VideoClicks videoClicks;
    public MediaFile mediaFile;

    private VastAdInfo() {
    }

    /**
     * Reads only the first Ad, its InLine, that InLine's first Creative and the creative's first
     * Linear. An empty list throws IndexOutOfBoundsException and a missing part throws
     * NullPointerException, and parse catches neither.
     */
    public static VastAdInfo parse(Context context, VAST vastModel) {
        VastAdInfo vastAdInfo = new VastAdInfo();
        InLine inLine = ((Ad) vastModel.getAd().get(0)).getInLine();
        vastAdInfo.impressions = inLine.getImpression();
        Creative creative = (Creative) inLine.getCreatives().getCreative().get(0);
        Linear linear = (Linear) creative.getLinear().get(0);
        vastAdInfo.skipOffset = linear.getSkipoffset();
        vastAdInfo.duration = linear.getDuration();
        vastAdInfo.trackingEvents = linear.getTrackingEvents();
        vastAdInfo.videoClicks = linear.getVideoClicks();
        vastAdInfo.mediaFile = linear.getMediaFiles().getBestMediaFile(context);
        return vastAdInfo;
    }
}
