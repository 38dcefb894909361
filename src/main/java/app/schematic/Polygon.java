/*
 * Draws a closed polygon filled with one colour and outlined with another, from parallel x and y
 * arrays. mirror and turn rewrite those arrays in place. copy gives the new polygon its own
 * arrays, so the two never share points.
 */
package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Creates a polygon.
 */

public final class Polygon extends DrawItem {
  private final float strokeWidth;

  private final int fill;
  private final int stroke;
  private final float[] xs;
  private final float[] ys;

  public Polygon(int f, int s, float[] x, float[] y) {
    this(f, s, 3, x, y);
  }

  public Polygon(int f, int s, float width, float[] x, float[] y) {
    fill = f;
    stroke = s;
    strokeWidth = width;
    // The arrays are held by reference and mutated by mirror and turn.
    xs = x;
    ys = y;
  }

  @Override
  final DrawItem copy() {
    int arrLen = xs.length;

    float[] newXs = new float[arrLen];
    System.arraycopy(xs, 0, newXs, 0, arrLen);

    arrLen = ys.length;
    float[] newYs = new float[arrLen];
    System.arraycopy(ys, 0, newYs, 0, arrLen);
    return new Polygon(fill, stroke, strokeWidth, newXs, newYs);
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    float[] tx = xs;
    float[] ty = ys;

    Path path = new Path();
    // Needs at least one point, because tx[0] is read unconditionally.
    path.moveTo(offx + tx[0] * scale, offy - ty[0] * scale);
    for (int i = 1, end = tx.length; i < end; i++) {
      path.lineTo(offx + tx[i] * scale, offy - ty[i] * scale);
    }
    // close joins the last point back to the first, so the points need not repeat the start.
    path.close();

    Paint paint = new Paint();
    // The fill is always painted, with no alpha test as in Ellipse; the same Path is then stroked
    // on top with the same Paint.
    paint.setColor(fill);
    paint.setStyle(Paint.Style.FILL);
    g.drawPath(path, paint);

    paint.setColor(stroke);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The stroke stays at least one pixel wide at any scale.
    paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));
    g.drawPath(path, paint);
  }

  @Override
  public final void addBounds(Bounds b) {
    // Includes the vertices only; the stroke width is not added.
    for (int i = 0, end = xs.length; i < end; i++) {
      b.includeX(xs[i]);
      b.includeY(ys[i]);
    }
  }

  @Override
  final void mirror(float axisX) {
    float[] tx = xs;

    // With an axis of 4, doubled to 8, x = 1 becomes 7.
    axisX *= 2;
    for (int i = 0, end = tx.length; i < end; i++) {
      tx[i] = axisX - tx[i];
    }
  }

  @Override
  final void turn(float pivotX, float pivotY) {
    float[] tx = xs;
    float[] ty = ys;

    for (int i = 0, end = tx.length; i < end; i++) {
      // Quarter turn about (pivotX, pivotY). The old x is saved before it is overwritten.
      float t = tx[i];
      tx[i] = ty[i] - pivotY + pivotX;
      ty[i] = pivotY - (t - pivotX);
    }
  }
}
