/*
 * Plain RecyclerView holder wrapping an ad row's item view, with no extra state.
 */
package xyz.synovan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
