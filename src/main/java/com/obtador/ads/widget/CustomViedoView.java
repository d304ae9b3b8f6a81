/*
 * A VideoView subclass that adds nothing, with the code constructor and the AttributeSet
 * constructor used when inflating from XML.
 */
package com.obtador.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of NathMediaView's layout.
 */
public class CustomViedoView extends VideoView {

    public CustomViedoView(Context context) {
        super(context);
    }

    public CustomViedoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
