/*
 * Draws an open polyline from parallel x and y arrays as connected segments. mirror and turn
 * rewrite those arrays in place. copy duplicates the arrays, so later transforms of one line leave
 * the other unchanged.
 */
package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Line extends DrawItem {
  final float[] xs;
  final float[] ys;

  final float strokeWidth;
  final int color;

  public Line(float[] xs, float[] ys) {
    this(warnColor, 3, xs, ys);
  }

  public Line(int color, float[] xs, float[] ys) {
    this(color, 3, xs, ys);
  }

  public Line(int color, float strokeWidth, float[] xs, float[] ys) {
    this.color = color;
    this.strokeWidth = strokeWidth;

    // The arrays are kept, not copied, and mirror and turn change them in place, which is
    // why copy makes new arrays. ys must be at least as long as xs.
    this.xs = xs;
    this.ys = ys;
  }

  @Override
  DrawItem copy() {
    int arrLen = xs.length;

    float[] newXs = new float[arrLen];
    System.arraycopy(xs, 0, newXs, 0, arrLen);

    arrLen = ys.length;
    float[] newYs = new float[arrLen];
    System.arraycopy(ys, 0, newYs, 0, arrLen);
    return new Line(color, strokeWidth, newXs, newYs);
  }

  @Override
  public void draw(Canvas g, float offx, float offy, float scale) {
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The stroke stays at least one pixel wide however far the scale shrinks.
    paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));

    // The length comes from xs, so any extra ys entries are ignored.
    int ln = xs.length;
    float[] tx = xs;
    float[] ty = ys;

    // Draws one segment for each consecutive pair of points; fewer than two points draws nothing.
    for (int i = 1; i < ln; i++) {
      g.drawLine(offx + tx[i - 1] * scale, offy - ty[i - 1] * scale, offx + tx[i] * scale, offy
          - ty[i] * scale, paint);
    }
  }

  @Override
  public final void addBounds(Bounds b) {
    float[] tx = xs;
    float[] ty = ys;

    // Includes only the points; the stroke width is not added to the box.
    int ln = tx.length;
    for (int i = 0; i < ln; i++) {
      b.includeX(tx[i]);
      b.includeY(ty[i]);
    }
  }

  @Override
  final void mirror(float axisX) {
    float[] tx = xs;

    // The axis is doubled once, before the loop.
    axisX *= 2;
    for (int i = 0, ln = tx.length; i < ln; i++) {
      // Mirror about x = axisX: with axisX 10, x = 3 becomes 17.
      tx[i] = axisX - tx[i];
    }
  }

  @Override
  final void turn(float pivotX, float pivotY) {
    float[] tx = xs;
    float[] ty = ys;

    // With pivot (2, 2), the point (3, 2) becomes (2, 1).
    for (int i = 0, ln = tx.length; i < ln; i++) {
      float t = tx[i];
      tx[i] = ty[i] - pivotY + pivotX;
      ty[i] = pivotY - (t - pivotX);
    }
  }

  @Override
  public final String toString() { return "Line, " + xs.length; }
}
