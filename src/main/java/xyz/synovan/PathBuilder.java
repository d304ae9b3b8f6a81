/*
 * Records line and arc segments while tracking their end point in currentX/currentY, then replays
 * them onto an android.graphics.Path under a matrix. apply() passes the matrix to each segment in
 * insertion order. Each segment undoes the matrix on the path, adds its piece in untransformed
 * coordinates and reapplies the matrix, so segment coordinates are never pre-transformed. Segments
 * accumulate until reset() is called.
 */
package xyz.synovan;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class PathBuilder {
    private final List<PathSegment> segments = new ArrayList<>();
    public float originX;
    public float originY;
    public float currentX;
    public float currentY;

    public PathBuilder() {
        reset();
    }

    public final void reset() {
        originX = originY = currentX = currentY = 0;
        segments.clear();
    }

    /**
     * Lines to (x, currentY) in segment coordinates, so currentY stays as it is.
     */
    public void horizontalTo(float x) {
        final LineSegment seg = new LineSegment();
        seg.x = x;
        seg.y = currentY;
        segments.add(seg);

        currentX = x;
    }

    /**
     * The end point lies on the ellipse inscribed in the bounds, at startAngle + sweepAngle
     * degrees: bounds 0,0,100,50 with start 0 and sweep 90 give centre (50,25) and radii 50 and
     * 25, so the current point becomes (50,50).
     */
    public void arcTo(float left,
                      float top,
                      float right,
                      float bottom,
                      float startAngle,
                      float sweepAngle) {
        final ArcSegment seg = new ArcSegment(left, top, right, bottom);
        seg.startAngle = startAngle;
        seg.sweepAngle = sweepAngle;
        segments.add(seg);

        final double endAngle = startAngle + sweepAngle;
        currentX = (left + right) * 0.5f + (right - left) / 2 *
                (float) Math.cos(Math.toRadians(endAngle));

        currentY = (top + bottom) * 0.5f + (bottom - top) / 2 *
                (float) Math.sin(Math.toRadians(endAngle));
    }

    public void apply(Matrix matrix, Path path) {
        for (int i = 0, size = segments.size(); i < size; i++) {
            segments.get(i).apply(matrix, path);
        }
    }
    public static abstract class PathSegment {
        protected final Matrix matrix = new Matrix();

        public abstract void apply(final Matrix matrix, final Path path);
    }

    public static final class LineSegment extends PathSegment {
        float x, y;

        @Override
        public final void apply(final Matrix matrix, final Path path) {
            // The segment's own Matrix serves as scratch space for the inverse, so a single
            // segment must not be applied from two threads at once.
            Matrix inverse = this.matrix;
            matrix.invert(inverse);
            path.transform(inverse);

            path.lineTo(x, y);
            path.transform(matrix);
        }
    }

    public static final class ArcSegment extends PathSegment {
        /**
         * One RectF is shared by every arc segment, so arc apply calls must stay on one thread.
         */
        private static final RectF bounds = new RectF();
        public float left, top, right, bottom;
        public float startAngle, sweepAngle;

        public ArcSegment(float l, float t, float r, float b) {
            left = l;
            top = t;
            right = r;
            bottom = b;
        }

        @Override
        public final void apply(final Matrix matrix, final Path path) {
            Matrix inverse = this.matrix;
            matrix.invert(inverse);
            path.transform(inverse);

            bounds.set(left, top, right, bottom);
            path.arcTo(bounds, startAngle, sweepAngle, false);
            path.transform(matrix);
        }
    }
}
