/*
 * Draws an axis-aligned rectangle, square or with rounded corners, filled and then stroked. Its
 * edges are stored in model units, with top as the smaller y and bottom as the larger, which is
 * how addBounds reads them. draw flips y for the canvas, and mirror and turn rewrite the edges in
 * place.
 */
package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

public final class Rectangle extends DrawItem {
  private final float strokeWidth;

  private final int fill;
  private final int stroke;
  private final float cornerRadius;

  private float left;
  private float top;
  private float right;
  private float bottom;

  public Rectangle(int f, int s, float width, float x1, float y1, float x2, float y2) {
    this(f, s, width, x1, y1, x2, y2, 0);
  }

  public Rectangle(int f, int s, float width, float x1, float y1, float x2, float y2, float cornerRadius) {
    fill = f;
    stroke = s;
    strokeWidth = width;
    left = x1;
    top = y1;
    right = x2;
    bottom = y2;
    this.cornerRadius = cornerRadius;
  }

  @Override
  final DrawItem copy() {
    // Copies the current edges, so later transforms of either rectangle leave the other unchanged.
    return new Rectangle(fill, stroke, strokeWidth, left, top, right, bottom, cornerRadius);
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    // Model y grows upward, canvas y grows downward
    float screenLeft = offx + scale * left;
    // With offy 100, scale 1, top 10 and bottom 30, screenBottom is 70 and screenTop is 90, so
    // screenBottom goes in the canvas top slot.
    float screenBottom = offy - scale * bottom;
    float screenRight = offx + scale * right;
    float screenTop = offy - scale * top;

    Paint paint = new Paint();
    paint.setColor(fill);
    paint.setStyle(Paint.Style.FILL);
    // A zero or negative radius takes the plain rectangle branch.
    if (cornerRadius > 0) {
      float radius = cornerRadius * scale;
      // The float-coordinate drawRoundRect overload exists only from API 21, so older devices wrap
      // the edges in a RectF.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        g.drawRoundRect(screenLeft, screenBottom, screenRight, screenTop, radius, radius, paint);
        paint.setColor(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
        g.drawRoundRect(screenLeft, screenBottom, screenRight, screenTop, radius, radius, paint);
      } else {
        RectF bounds = new RectF(screenLeft, screenBottom, screenRight, screenTop);
        g.drawRoundRect(bounds, radius, radius, paint);
        paint.setColor(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
        g.drawRoundRect(bounds, radius, radius, paint);
      }
    } else {
      g.drawRect(screenLeft, screenBottom, screenRight, screenTop, paint);
      paint.setColor(stroke);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
      g.drawRect(screenLeft, screenBottom, screenRight, screenTop, paint);
    }
  }

  @Override
  public final void addBounds(Bounds b) {
    // The corner order matches include: the lower x and y come first.
    b.include(left, top, right, bottom);
  }

  @Override
  final void mirror(float axisX) {
    // Mirror about x = axisX: left and right each become 2 * axisX minus themselves.
    axisX *= 2;
    left = axisX - left;
    right = axisX - right;
  }

  @Override
  final void turn(float pivotX, float pivotY) {
    // Quarter turn about (pivotX, pivotY), where each side takes the rotated value of a neighbour.
    // With pivot (0, 0): left = top, top = -right, right = bottom, bottom = -left. tx holds left
    // because left is overwritten first.
    float tx = left;
    // The edges stay ordered after the turn: with pivot (0, 0), left 1, right 3, top 2 and bottom
    // 5 become left 2, right 5, top -3 and bottom -1.
    left = top - pivotY + pivotX;
    top = pivotY - (right - pivotX);
    right = bottom - pivotY + pivotX;
    bottom = pivotY - (tx - pivotX);
  }
}
