/*
 * A WebView that can hide its content outside a rounded rectangle. mCornerRadii holds x and y
 * radii for the top-left, top-right, bottom-right and bottom-left corners, in the order
 * Path.addRoundRect reads them. The setters fill the array and invalidate. onSizeChanged records
 * the size, and onDraw erases the area outside the rounded rectangle while mClipEnabled is true.
 */
package ui.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.webkit.WebView;

public class RoundCornerWebView extends WebView {

  /**
   * Starts all zero. The constructor then sets the four top values, so a new view has 12dp top
   * corners and square bottom corners.
   */
  public float[] mCornerRadii = {
      0, 0, 0, 0,
      0, 0, 0, 0
  };

  public int mWidth;

  public int mHeight;

  /**
   * Off by default, so nothing is cleared, whatever the radii hold, until a caller turns it on.
   */
  public boolean mClipEnabled = false;

  public RoundCornerWebView(Context context) {
    super(context);
    initCornerRadii(context);
  }

  public final Paint createClipPaint() {
    final Paint clipPaint = new Paint();
    clipPaint.setColor(Color.TRANSPARENT);
    clipPaint.setStyle(Paint.Style.FILL);
    clipPaint.setAntiAlias(true);
    // CLEAR erases covered pixels to transparent, so the paint's color does not affect the result.
    clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    return clipPaint;
  }

  public final void initCornerRadii(Context context) {
    // 12dp converted to pixels. At a display density of 3 that is 36 px.
    float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    mCornerRadii[0] = defaultRadius;
    mCornerRadii[1] = defaultRadius;
    mCornerRadii[2] = defaultRadius;
    mCornerRadii[3] = defaultRadius;
  }

  public void resetCorners() {
    mCornerRadii[0] = 0;
    mCornerRadii[1] = 0;
    mCornerRadii[2] = 0;
    mCornerRadii[3] = 0;
    mCornerRadii[4] = 0;
    mCornerRadii[5] = 0;
    mCornerRadii[6] = 0;
    mCornerRadii[7] = 0;
    invalidate();
  }

  public void setTopCorners(Context context) {
    float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    mCornerRadii[0] = defaultRadius;
    mCornerRadii[1] = defaultRadius;
    mCornerRadii[2] = defaultRadius;
    mCornerRadii[3] = defaultRadius;
    mCornerRadii[4] = 0;
    mCornerRadii[5] = 0;
    mCornerRadii[6] = 0;
    mCornerRadii[7] = 0;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mClipEnabled) {
      // Clear everything outside the rounded rectangle of the visible area
      Path inversePath = new Path();
      // Inverse winding fills everything outside the rounded shape, so only the corners and beyond
      // get cleared.
      inversePath.setFillType(Path.FillType.INVERSE_WINDING);
      // The rectangle follows getScrollY so the frame stays on the visible part while the page
      // scrolls. mWidth and mHeight are zero until the first onSizeChanged.
      RectF rectF = new RectF(0, getScrollY(), mWidth, getScrollY() + mHeight);

      inversePath.addRoundRect(rectF, mCornerRadii, Path.Direction.CW);
      canvas.drawPath(inversePath, createClipPaint());
    }
  }

  @Override
  public void onSizeChanged(int width, int height, int oldw, int oldh) {
    super.onSizeChanged(width, height, oldw, oldh);
    mWidth = width;
    mHeight = height;
  }

  /**
   * Unlike setTopCorners, this rounds all eight values and so all four corners.
   */
  public void setRoundCorner(Context context) {
    float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    mCornerRadii[0] = defaultRadius;
    mCornerRadii[1] = defaultRadius;
    mCornerRadii[2] = defaultRadius;
    mCornerRadii[3] = defaultRadius;
    mCornerRadii[4] = defaultRadius;
    mCornerRadii[5] = defaultRadius;
    mCornerRadii[6] = defaultRadius;
    mCornerRadii[7] = defaultRadius;
    invalidate();
  }
}
