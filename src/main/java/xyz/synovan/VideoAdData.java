package xyz.synovan;

import java.util.ArrayList;
import java.util.List;

/**
 * What NathMediaView plays of a bid (VideoAdParser): the action of a click (1 download, 2 deep
 * link or landing page), the cover and video URLs, and the URLs to call at each point of the
 * video.
 */
public class VideoAdData {
    public int actionType;
    public String coverUrl;
    public String videoUrl = "";
    public List<String> startTrackers = new ArrayList<String>();
    public List<String> firstQuartileTrackers = new ArrayList<String>();
    public List<String> midpointTrackers = new ArrayList<String>();
    public List<String> thirdQuartileTrackers = new ArrayList<String>();
    public List<String> completeTrackers = new ArrayList<String>();
    public List<String> clickTrackers = new ArrayList<String>();
}
