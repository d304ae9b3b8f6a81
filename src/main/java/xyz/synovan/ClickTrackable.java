package xyz.synovan;

/**
 * Marker for ads that are put into the cache as soon as loading starts and
 * are not destroyed when loading fails.
 */
public interface ClickTrackable {
}
