// Stand-in for the Android support library's MaterialCardView (android.support.design, not in
// android-all): a FrameLayout with a corner radius and a content padding, kept as the view's
// padding.
package android.support.design.card;

import android.content.Context;
import android.widget.FrameLayout;

public class MaterialCardView extends FrameLayout {
    private float radius;

    public MaterialCardView(Context context) {
        super(context);
    }

    public float getRadius() {
        return radius;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public int getContentPaddingLeft() {
        return getPaddingLeft();
    }

    public int getContentPaddingTop() {
        return getPaddingTop();
    }

    public int getContentPaddingRight() {
        return getPaddingRight();
    }

    public int getContentPaddingBottom() {
        return getPaddingBottom();
    }
}
