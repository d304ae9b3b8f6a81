package xyz.synovan;

import android.content.Context;

/**
 * Reads a bid's VAST document (adm) into the VideoAdData that NathMediaView plays. The bid's
 * cover image is the cover; a document that cannot be read leaves the video URL empty and the
 * tracker lists empty. The bid should carry an InLine ad: a wrapper would be fetched on the
 * calling thread.
 */
public final class VideoAdParser {

    private VideoAdParser() {
    }

    public static VideoAdData parse(Context context, BidResponse bid) {
        VideoAdData data = new VideoAdData();
        data.actionType = bid.actionType;
        data.coverUrl = bid.images != null ? bid.images.image : null;
        VastParser parser = new VastParser(new VastHttpConnector(context));
        if (bid.adm != null && parser.parse(bid.adm) == 0) {
            VastModel model = parser.model;
            data.videoUrl = model.mediaUrl;
            data.startTrackers = model.getTrackingUrls("start");
            data.firstQuartileTrackers = model.getTrackingUrls("firstQuartile");
            data.midpointTrackers = model.getTrackingUrls("midpoint");
            data.thirdQuartileTrackers = model.getTrackingUrls("thirdQuartile");
            data.completeTrackers = model.getTrackingUrls("complete");
            data.clickTrackers = model.clickTrackingUrls;
        }
        return data;
    }
}
