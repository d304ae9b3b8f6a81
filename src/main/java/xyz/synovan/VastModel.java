package xyz.synovan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed VAST ad, as VASTActivity plays it: the media file, where a click leads, and the URLs
 * to call on the impression, on a click and on each playback event (start, firstQuartile,
 * midpoint, thirdQuartile, complete, ...). It travels to VASTActivity in the Intent.
 */
public final class VastModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mediaUrl;
    public String clickThroughUrl;
    public ArrayList<String> impressionUrls = new ArrayList<String>();
    public ArrayList<String> clickTrackingUrls = new ArrayList<String>();
    public HashMap<String, ArrayList<String>> trackingUrls = new HashMap<String, ArrayList<String>>();

    /**
     * The URLs of one playback event; empty when the ad has none.
     */
    public List<String> getTrackingUrls(String event) {
        List<String> urls = trackingUrls.get(event);
        return urls != null ? urls : new ArrayList<String>();
    }
}
