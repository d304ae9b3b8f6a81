/*
 * Frame layout that passes the RevealView calls for reveal info, cache, scrim color and overlay
 * drawable straight to a CircularRevealHelper built around this view. drawWithoutReveal and
 * isOpaqueDefault expose the plain FrameLayout behavior, bypassing the overrides that route
 * through the helper.
 */
package xyz.synovan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout whose drawing and opacity are delegated to a {@link CircularRevealHelper}.
 */
public class CircularRevealFrameLayout extends FrameLayout implements RevealView {

    private final CircularRevealHelper revealHelper;

    public CircularRevealFrameLayout(Context context) {
        this(context, null);
    }

    public CircularRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        revealHelper = new CircularRevealHelper(this);
    }

    @Override
    public final void buildRevealCache() {
        revealHelper.buildCache();
    }

    @Override
    public final void destroyRevealCache() {
        revealHelper.destroyCache();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return revealHelper.getRevealInfo();
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        revealHelper.setRevealInfo(revealInfo);
    }

    @Override
    public int getCircularRevealScrimColor() {
        // The color is read from the helper's scrimPaint rather than kept in a field of this view.
        return revealHelper.scrimPaint.getColor();
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        revealHelper.setScrimColor(color);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return revealHelper.foreground;
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        revealHelper.setForeground(drawable);
    }

    // The helper is still null while the superclass constructor runs
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (revealHelper != null) {
            revealHelper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public final void drawWithoutReveal(Canvas canvas) {
        // Goes straight to FrameLayout.draw; calling draw here would route back through the helper
        // instead.
        super.draw(canvas);
    }

    @Override
    public boolean isOpaque() {
        if (revealHelper != null) {
            // Before the helper exists, the superclass answer is used, as in draw.
            return revealHelper.isOpaqueUnrevealed();
        }
        return super.isOpaque();
    }

    @Override
    public final boolean isOpaqueDefault() {
        return super.isOpaque();
    }
}
