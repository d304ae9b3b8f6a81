package xyz.synovan;

import android.content.Context;

/**
 * The bar under NathMediaView's video: what the end card shows, in one row.
 */
public class BottomInfoView extends EndCardInfoView {

    public BottomInfoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
