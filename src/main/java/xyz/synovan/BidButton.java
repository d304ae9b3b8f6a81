package xyz.synovan;

/**
 * The call-to-action button of a bid: its title and the line under it.
 */
public class BidButton {
    public String title;
    public String description;
}
