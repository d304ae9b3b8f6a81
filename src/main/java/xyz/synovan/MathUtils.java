package xyz.synovan;

/**
 * Float helpers of the circular reveal.
 */
public final class MathUtils {
    private static final float EPSILON = 0.0001f;

    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * Distance from (centerX, centerY) to the farthest corner of a width x height rect at 0,0.
     */
    public static float maxRadius(float centerX, float centerY, int width, int height) {
        float dx = Math.max(centerX, width - centerX);
        float dy = Math.max(centerY, height - centerY);
        return (float) Math.hypot(dx, dy);
    }
}
