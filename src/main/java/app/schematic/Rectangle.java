package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

public final class Rectangle extends DrawItem {
  private final float strokeWidth;

  private final int fillColor4;
  private final int strokeColor4;
  private final float cornerRadius;

  private float left;
  private float top;
  private float right;
  private float bottom;

  public Rectangle(int f, int s, float width, float x1, float y1, float x2, float y2) {
    this(f, s, width, x1, y1, x2, y2, 0);
  }

  public Rectangle(int f, int s, float width, float x1, float y1, float x2, float y2, float cornerRadius) {
    fillColor4 = f;
    strokeColor4 = s;
    strokeWidth = width;
    left = x1;
    top = y1;
    right = x2;
    bottom = y2;
    this.cornerRadius = cornerRadius;
  }

  @Override
  final DrawItem copy() {
    return new Rectangle(fillColor4, strokeColor4, strokeWidth, left, top, right, bottom, cornerRadius);
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    // Model y grows upward, canvas y grows downward
    float left2 = offx + scale * left;
    float bottom2 = offy - scale * bottom;
    float right2 = offx + scale * right;
    float top2 = offy - scale * top;

    Paint paint = new Paint();
    paint.setColor(fillColor4);
    paint.setStyle(Paint.Style.FILL);
    // A corner radius of zero or less draws square corners.
    if (cornerRadius > 0) {
      float radius = cornerRadius * scale;
      // The float-argument drawRoundRect exists only from API 21, so older devices need the RectF
      // overload.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        g.drawRoundRect(left2, bottom2, right2, top2, radius, radius, paint);
        paint.setColor(strokeColor4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
        g.drawRoundRect(left2, bottom2, right2, top2, radius, radius, paint);
      } else {
        RectF bounds = new RectF(left2, bottom2, right2, top2);
        g.drawRoundRect(bounds, radius, radius, paint);
        paint.setColor(strokeColor4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
        g.drawRoundRect(bounds, radius, radius, paint);
      }
    } else {
      g.drawRect(left2, bottom2, right2, top2, paint);
      paint.setColor(strokeColor4);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
      g.drawRect(left2, bottom2, right2, top2, paint);
    }
  }

  @Override
  public final void addBounds(Bounds b) {
    // include takes min then max, so the box is right only when left <= right and top <= bottom.
    b.include(left, top, right, bottom);
  }

  @Override
  final void setScale(float scale) {
    // Mirror about x = scale: left and right each become 2 * scale minus themselves.
    scale *= 2;
    left = scale - left;
    right = scale - right;
  }

  @Override
  final void setOffset(float offx, float offy) {
    // Quarter turn about (offx, offy), where each side takes the rotated value of a neighbour.
    // With offset (0, 0): left = top, top = -right, right = bottom, bottom = -left. tx holds left
    // because left is overwritten first.
    float tx = left;
    left = top - offy + offx;
    top = offy - (right - offx);
    right = bottom - offy + offx;
    bottom = offy - (tx - offx);
  }
}
