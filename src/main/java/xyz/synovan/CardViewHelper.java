/*
 * Draws a stroked border over a card view. apply puts a rounded outline on the foreground;
 * applyContentPadding widens the padding so content clears the stroke.
 */
package xyz.synovan;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.card.MaterialCardView;

public final class CardViewHelper {
    public int strokeColor;
    public int strokeWidth;
    private final MaterialCardView card;

    public CardViewHelper(MaterialCardView card) {
        this.card = card;
    }

    public final void apply() {
        card.setForeground(buildBackground());
    }

    private Drawable buildBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(card.getRadius());
        // -1 means no stroke. The drawable then keeps only the corner radius and draws nothing
        // visible.
        if (strokeColor != -1) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return gradientDrawable;
    }

    public final void applyContentPadding() {
        // Adds to the current padding, so each call grows it again by strokeWidth on every side.
        card.setContentPadding(card.getContentPaddingLeft() + strokeWidth,
                card.getContentPaddingTop() + strokeWidth,
                card.getContentPaddingRight() + strokeWidth,
                card.getContentPaddingBottom() + strokeWidth);
    }
}
