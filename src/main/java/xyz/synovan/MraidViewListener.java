/*
 * Callbacks for a host that needs to know when an MRAID view has loaded, closed or expanded.
 */
package xyz.synovan;

public interface MraidViewListener {

    void onViewLoaded();

    void onViewClose();

    void onViewExpand();

}
