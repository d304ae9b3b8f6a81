/*
 * Checks, by drawing into bitmaps under Robolectric, that a CircularRevealFrameLayout shows only
 * the inside of its reveal circle and that the reveal animator grows that circle. It also checks
 * that CardViewHelper strokes a card's edge and widens its content padding. Each view is laid out
 * at exactly 100 by 100 and drawn into a fresh ARGB bitmap, where a pixel left at 0 means nothing
 * was drawn there. CircularRevealHelper.STRATEGY is static, so each test sets the one it needs and
 * tearDown restores the value read when the test instance was made.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.card.MaterialCardView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The circular-reveal layout with its animator, and the card stroke helper. */
@RunWith(RobolectricTestRunner.class)
public class RevealViewsTest {
    private static final int CLIP_CIRCLE = 0;
    private static final int CLIP_PATH = 1;
    /**
     * Captured at construction, before any test changes the static, so tearDown can put it back.
     */
    private final int strategy = CircularRevealHelper.STRATEGY;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CircularRevealHelper.STRATEGY = strategy;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void revealedLayoutDrawsOnlyItsCircle() {
        CircularRevealHelper.STRATEGY = CLIP_PATH;
        CircularRevealFrameLayout view = redSquare();

        // Center (50,50), radius 20: the pixel (50,85) lies 35 from the center, outside the
        // circle, and must stay 0 while the center is red.
        view.setRevealInfo(new RevealView.RevealInfo(50, 50, 20));
        Bitmap revealing = draw(view);
        // Read before the radius grows, since only the part-revealed state is expected to be
        // non-opaque.
        boolean opaqueWhileRevealing = view.isOpaque();
        // A radius from maxRadius of the center and the 100 by 100 bounds; with it the corner
        // (0,0) is drawn red, so the whole square shows.
        view.setRevealInfo(new RevealView.RevealInfo(50, 50, MathUtils.maxRadius(50, 50, 100, 100)));

        assertEquals(Color.RED, revealing.getPixel(50, 50));
        assertEquals(0, revealing.getPixel(50, 85));
        assertFalse(opaqueWhileRevealing);
        assertEquals(Color.RED, draw(view).getPixel(0, 0));
    }

    @Test
    public void revealAnimatorGrowsTheCircleAndDrawsFromTheCacheWhileItRuns() {
        CircularRevealHelper.STRATEGY = CLIP_CIRCLE;
        CircularRevealFrameLayout view = redSquare();
        Bitmap[] halfway = new Bitmap[1];
        float[] halfwayRadius = new float[1];

        runReveal(view, () -> {
            halfway[0] = draw(view);
            halfwayRadius[0] = view.getRevealInfo().radius;
        });

        // The radius goes from 0 to 40, so the halfway frame lies near 20; the bounds leave room
        // for the animator's easing.
        assertTrue(halfwayRadius[0] > 10 && halfwayRadius[0] < 30);
        assertEquals(40f, view.getRevealInfo().radius, 0f);
        // drawn as a circle from the cache built at the start, and plainly once it is destroyed at the end
        assertEquals(0, halfway[0].getPixel(0, 0));
        assertEquals(Color.RED, draw(view).getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardStrokeIsDrawnOverTheCardAndInsetsItsContent() {
        MaterialCardView card = new MaterialCardView(activity);
        card.setContentPadding(2, 2, 2, 2);
        CardViewHelper helper = new CardViewHelper(card);
        helper.strokeColor = Color.BLUE;
        helper.strokeWidth = 4;

        helper.apply();
        helper.applyContentPadding();
        layOut(card);

        Bitmap drawn = draw(card);
        // With a 4 px stroke, x = 1 lies inside the border band, and the middle (50,50) stays 0
        // because only the outline is drawn there.
        assertEquals(Color.BLUE, drawn.getPixel(1, 50));
        assertEquals(0, drawn.getPixel(50, 50));
        // Content padding 2 plus stroke width 4.
        assertEquals(6, card.getContentPaddingLeft());
    }

    private CircularRevealFrameLayout redSquare() {
        CircularRevealFrameLayout view = new CircularRevealFrameLayout(activity);
        view.setBackgroundColor(Color.RED);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        layOut(view);
        return view;
    }

    /** Reveals from the center to radius 40 over a second; atHalf runs once at the halfway frame. */
    private static void runReveal(CircularRevealFrameLayout view, Runnable atHalf) {
        view.setRevealInfo(new RevealView.RevealInfo(50, 50, 0));
        Animator animator = RevealAnimatorUtil.createRevealAnimator(view, 50, 50, 40);
        animator.setDuration(1000);
        // The reveal ValueAnimator is taken as the first child of the AnimatorSet the util
        // returns, so its fraction can be watched.
        ValueAnimator reveal = (ValueAnimator) ((AnimatorSet) animator).getChildAnimations().get(0);
        boolean[] done = new boolean[1];
        reveal.addUpdateListener(a -> {
            // The flag makes atHalf run only on the first frame at or past half, not on every
            // later frame.
            if (!done[0] && a.getAnimatedFraction() >= 0.5f) {
                done[0] = true;
                atHalf.run();
            }
        });
        animator.start();
        // Robolectric's looper runs the animation frames through to the end, so the animator must
        // have stopped by here.
        ShadowLooper.idleMainLooper();
        assertFalse(animator.isRunning());
    }

    private static void layOut(View view) {
        // EXACTLY specs fix the size at 100 by 100 whatever the layout params say, matching the
        // 100 by 100 bitmaps that draw makes.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
