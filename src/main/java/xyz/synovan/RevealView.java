package xyz.synovan;

import android.animation.TypeEvaluator;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * A view drawn by a {@link CircularRevealHelper} inside a reveal circle. The reveal animator calls
 * buildRevealCache and destroyRevealCache at its start and end, for the helper's drawing cache.
 */
public interface RevealView extends CircularRevealHelper.RevealTarget {
    void buildRevealCache();

    void destroyRevealCache();

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(int color);

    void setCircularRevealOverlayDrawable(Drawable drawable);

    /**
     * Center and radius of a reveal. A radius of {@link Float#MAX_VALUE} covers the whole view,
     * which isValid reports as true: the view is not being revealed.
     */
    final class RevealInfo {
        public static final float INVALID_RADIUS = Float.MAX_VALUE;

        public float centerX;
        public float centerY;
        public float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }

        public RevealInfo(RevealInfo other) {
            this(other.centerX, other.centerY, other.radius);
        }

        public void copyFrom(RevealInfo other) {
            centerX = other.centerX;
            centerY = other.centerY;
            radius = other.radius;
        }

        public boolean isValid() {
            return radius == INVALID_RADIUS;
        }
    }

    /** The reveal info of a RevealView, as an animatable property. */
    final class RevealProperty extends Property<RevealView, RevealInfo> {
        public static final Property<RevealView, RevealInfo> INSTANCE = new RevealProperty();

        private RevealProperty() {
            super(RevealInfo.class, "circularReveal");
        }

        @Override
        public RevealInfo get(RevealView view) {
            return view.getRevealInfo();
        }

        @Override
        public void set(RevealView view, RevealInfo value) {
            view.setRevealInfo(value);
        }
    }

    /** Moves center and radius linearly from the start to the end info. */
    final class RevealEvaluator implements TypeEvaluator<RevealInfo> {
        public static final TypeEvaluator<RevealInfo> INSTANCE = new RevealEvaluator();

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
            return new RevealInfo(start.centerX + fraction * (end.centerX - start.centerX),
                    start.centerY + fraction * (end.centerY - start.centerY),
                    start.radius + fraction * (end.radius - start.radius));
        }
    }
}
