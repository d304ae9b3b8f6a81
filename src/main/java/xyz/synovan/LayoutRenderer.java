package xyz.synovan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout and finds the asset views in it by the ids set in the fields. An id left at 0,
 * or one the layout lacks, gives no view.
 */
public final class LayoutRenderer implements NativeRenderer {
    private final Context context;
    private final int layoutId;
    public int titleId;
    public int textId;
    public int iconId;
    public int mainImageId;
    public int callToActionId;
    public int privacyIconId;
    public int sponsoredId;

    public LayoutRenderer(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public NativeViewHolder createHolder(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new NativeViewHolder(root, find(root, titleId), find(root, textId), find(root, iconId),
                find(root, mainImageId), find(root, callToActionId), find(root, privacyIconId));
    }

    private static View find(View root, int id) {
        return id != 0 ? root.findViewById(id) : null;
    }
}
