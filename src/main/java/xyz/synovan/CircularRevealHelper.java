package xyz.synovan;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Draws a view inside a reveal circle, with an optional scrim and a foreground centered on the
 * reveal center. The clipping method depends on API level.
 */
public final class CircularRevealHelper {
  private static final int STRATEGY_CLIP_CIRCLE = 0;
  private static final int STRATEGY_CLIP_PATH = 1;
  private static final int STRATEGY_CIRCULAR_REVEAL = 2;

  static {
    // API 21 and later: draw does no clipping itself in this mode and only paints content and
    // scrim.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      STRATEGY = STRATEGY_CIRCULAR_REVEAL;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      STRATEGY = STRATEGY_CLIP_PATH;
    } else {
      STRATEGY = STRATEGY_CLIP_CIRCLE;
    }
  }

  /**
   * Drawing strategy picked once from the API level.
   */
  public static int STRATEGY;

  /**
   * Reveal scrim paint;
   */
  public final Paint scrimPaint;
  private RevealView.RevealInfo revealInfo;
  /**
   * Drawable drawn centered on the reveal center.
   */
  public Drawable foreground;
  /**
   * The reveal clip path.
   */
  private final Path revealPath;
  private final Paint maskPaint;
  private final android.view.View view;
  private final RevealTarget delegate;
  private boolean building;
  /**
   * A flag to indicate whether our buffered contents are usable or not.
   */
  private boolean cacheReady;

  /**
   * Creates a new {@link CircularRevealHelper} for the given
   * {@link View} and {@link RevealTarget}.
   *
   * @param target delegate interface implemented by the target {@code View}.
   */
  public CircularRevealHelper(RevealTarget target) {
    delegate = target;
    view = (android.view.View) delegate;
    // Without this, the view's own draw pass may be skipped, and this helper would never draw.
    view.setWillNotDraw(false);
    revealPath = new Path();
    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // A transparent scrim keeps shouldDrawScrim false until a color with nonzero alpha is set.
    scrimPaint.setColor(Color.TRANSPARENT);
  }

  /**
   * If this helper requires an intermediate cache buffer, this method should be called
   * when preparing the widget to be drawn.
   */
  public void buildCache() {
    // Only the bitmap-shader mode needs a cache. Other modes do nothing here.
    if (STRATEGY == STRATEGY_CLIP_CIRCLE) {
      // While building, the scrim and foreground are skipped so they are not baked into the cached
      // bitmap.
      building = true;
      cacheReady = false;

      android.view.View bufferView = view;
      bufferView.buildDrawingCache();
      Bitmap bitmap = bufferView.getDrawingCache();
      // The drawing cache can come back null. In that case the view is drawn into a fresh bitmap,
      // except when it has zero width or height.
      if (bitmap == null && bufferView.getWidth() != 0 && bufferView.getHeight() != 0) {
        bitmap = Bitmap.createBitmap(bufferView.getWidth(), bufferView.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bufferView.draw(canvas);
      }
      if (bitmap != null) {
        maskPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      }

      building = false;

      // The buffer stays usable until destroyCache() is called.
      cacheReady = true;
    }
  }

  /**
   * Destroys the buffered cache.
   */
  public void destroyCache() {
    if (STRATEGY == STRATEGY_CLIP_CIRCLE) {
      // Clearing cacheReady makes isRevealing false, so draw falls back to plain delegate drawing.
      cacheReady = false;

      view.destroyDrawingCache();
      maskPaint.setShader(null);
      view.invalidate();
    }
  }

  /**
   * Sets the reveal info. A radius that already covers the whole view is stored as
   * {@link Float#MAX_VALUE}.
   *
   * @param info reveal info to use, or null to clear it.
   */
  public void setRevealInfo(RevealView.RevealInfo info) {
    if (info == null) {
      revealInfo = null;
    } else {
      if (revealInfo == null) {
        revealInfo = new RevealView.RevealInfo(info);
      } else {
        revealInfo.copyFrom(info);
      }
      // A radius close to the full-cover radius is stored as MAX_VALUE, which keeps the view fully
      // revealed regardless of its current size.
      if (MathUtils.approxEquals(info.radius, calculateMaxRadius(info))) {
        revealInfo.radius = Float.MAX_VALUE;
      }
    }

    // This also runs for null, which leaves the clip path empty.
    updatePath();
  }

  /**
   * Returns a copy of current reveal info.
   *
   * @return reveal info copy of this helper.
   */
  public RevealView.RevealInfo getRevealInfo() {
    if (revealInfo == null) {
      return null;
    }
    // Callers get a new object. When isValid is true, its radius is replaced by the view's current
    // max radius.
    RevealView.RevealInfo updatedInfo = new RevealView.RevealInfo(revealInfo);
    if (updatedInfo.isValid()) {
      updatedInfo.radius = calculateMaxRadius(updatedInfo);
    }
    return updatedInfo;
  }

  /**
   * Sets the scrim color and redraws the view.
   *
   * @param color the color of the scrim
   */
  public void setScrimColor(int color) {
    scrimPaint.setColor(color);
    view.invalidate();
  }

  /**
   * Sets the foreground drawable and redraws the view.
   */
  public void setForeground(Drawable overlay) {
    foreground = overlay;
    view.invalidate();
  }

  /**
   * Rebuilds the clip path when clipping by path, then redraws the view.
   */
  private void updatePath() {
    if (STRATEGY == STRATEGY_CLIP_PATH) {
      // rewind empties the path but keeps its allocated storage for reuse.
      revealPath.rewind();
      if (revealInfo != null) {
        revealPath.addCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius,
            Path.Direction.CW);
      }
    }

    view.invalidate();
  }

  /**
   * Calculates maximum reveal radius for given reveal info.
   *
   * @param revealInfo reveal info.
   * @return maximum radius that makes sense for this reveal info on this view.
   */
  private float calculateMaxRadius(RevealView.RevealInfo revealInfo) {
    return MathUtils.maxRadius(revealInfo.centerX, revealInfo.centerY, view.getWidth(),
        view.getHeight());
  }

  /**
   * Called by the containing {@link View} to allow delegated drawing.
   */
  public void draw(Canvas canvas) {
    if (isRevealing()) {
      switch (STRATEGY) {
        case STRATEGY_CLIP_CIRCLE:
          // Circle mode paints the cached bitmap through the mask shader, and drawWithoutReveal is not
          // called.
          canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, maskPaint);
          if (shouldDrawScrim()) {
            canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, scrimPaint);
          }
          break;
        case STRATEGY_CLIP_PATH:
          // Restoring to this count removes the clip, so the foreground below is drawn unclipped.
          int restoreCount = canvas.save();
          canvas.clipPath(revealPath);
          delegate.drawWithoutReveal(canvas);
          if (shouldDrawScrim()) {
            // This rect is still clipped by the path, so the scrim tints only the revealed circle.
            canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
          }
          canvas.restoreToCount(restoreCount);
          break;
        case STRATEGY_CIRCULAR_REVEAL:
          delegate.drawWithoutReveal(canvas);
          if (shouldDrawScrim()) {
            canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
          }
          break;
        default:
          throw new IllegalStateException("Unsupported strategy " + STRATEGY);
      }
    } else {
      delegate.drawWithoutReveal(canvas);
      if (shouldDrawScrim()) {
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
      }
    }

    // The foreground is drawn last, on top, whether or not a reveal is active.
    drawForeground(canvas);
  }

  private void drawForeground(Canvas canvas) {
    if (shouldDrawForeground()) {
      Rect foregroundBounds = foreground.getBounds();
      // The drawable is centered on the reveal center. Example: bounds 40x20 with center (100,50)
      // translate the canvas by (80,40).
      float translateX = revealInfo.centerX - foregroundBounds.width() / 2.0f;
      float translateY = revealInfo.centerY - foregroundBounds.height() / 2.0f;
      canvas.translate(translateX, translateY);
      foreground.draw(canvas);
      // The translation is undone so later drawing on this canvas is not shifted.
      canvas.translate(-translateX, -translateY);
    }
  }

  /**
   * Returns true if this view is opaque and not revealing.
   */
  public boolean isOpaqueUnrevealed() {
    return delegate.isOpaqueDefault() && !isRevealing();
  }

  private boolean isRevealing() {
    // A null info, or one whose isValid() is true, counts as not revealing. Circle mode
    // additionally needs a ready cache.
    boolean notRevealing = revealInfo == null || revealInfo.isValid();
    if (STRATEGY == STRATEGY_CLIP_CIRCLE) {
      return !notRevealing && cacheReady;
    } else {
      return !notRevealing;
    }
  }

  private boolean shouldDrawScrim() {
    // The scrim is skipped while the cache is building and when its color is fully transparent.
    return !building && Color.alpha(scrimPaint.getColor()) != 0;
  }

  private boolean shouldDrawForeground() {
    return !building && foreground != null && revealInfo != null;
  }

  /**
   * Delegate interface implemented by the target {@link View}.
   */
  public interface RevealTarget {
    void drawWithoutReveal(Canvas canvas);

    boolean isOpaqueDefault();
  }
}
