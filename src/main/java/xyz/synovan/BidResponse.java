package xyz.synovan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A video bid of the exchange, as NathMediaView shows it. adm is the VAST document of the video;
 * actionType says where a click leads: 1 to the download URL, 2 to the deep link or else the
 * landing page. align 0 lets a click on the end card open the deep link too.
 */
public class BidResponse {
    public String id;
    public String adm;
    public int actionType;
    public String deepLink;
    public String landingPage;
    public String downloadUrl;
    public String title;
    public String description;
    public BidImages images;
    public BidButton button;
    public int align;
    public Collection<String> clickTrackers = new ArrayList<String>();
}
