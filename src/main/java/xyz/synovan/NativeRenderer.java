package xyz.synovan;

import android.view.ViewGroup;

/**
 * Builds the views of one native ad, ready to be filled with its assets. AdRequest2 carries one
 * (its adSize field); LayoutRenderer inflates a layout.
 */
public interface NativeRenderer {
    /**
     * The views are created for parent, whose layout params they take, but not added to it.
     */
    NativeViewHolder createHolder(ViewGroup parent);
}
