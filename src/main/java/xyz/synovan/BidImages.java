package xyz.synovan;

/**
 * The images of a bid: the advertiser's icon and the cover image.
 */
public class BidImages {
    public String icon;
    public String image;
}
