/*
 * Draws an elliptical arc, optionally filled, defined by a centre, two radii, a start angle and a
 * sweep in degrees. mirror and turn change the centre, start angle and radii in place. copy builds
 * an independent ellipse from the current state.
 */
package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class Ellipse extends DrawItem {
  private float radiusX;
  private float radiusY;
  private final float sweepAngle;
  private final float strokeWidth;

  private final int fill;
  private final int stroke;

  private float startAngle;
  private float centerX;
  private float centerY;

  public Ellipse(float x, float y, float radX, float radY, float start, float sweep, int f, int s, float width) {
    stroke = s;
    strokeWidth = width;
    centerX = x;
    centerY = y;
    radiusX = radX;
    radiusY = radY;
    startAngle = start;
    sweepAngle = sweep;

    fill = f;
  }

  public Ellipse(float x, float y, float rad, float start, float sweep, int s) {
    // Builds a circle with one radius, no fill (0 fails the alpha test in draw) and stroke width
    // 3.
    this(x, y, rad, rad, start, sweep, 0, s, 3);
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(Math.max(strokeWidth * scale, 1));

    // Radii are truncated and the centre rounded to whole pixels, so radius 2.6 at scale 1 gives
    // 2.
    int rx = (int) (radiusX * scale);
    int ry = (int) (radiusY * scale);
    int cx = Math.round(offx + centerX * scale);
    int cy = Math.round(offy - centerY * scale);

    RectF bounds = new RectF(cx - rx, cy - ry, cx + rx, cy + ry);
    // The fill is drawn only when the colour's alpha byte is nonzero, and before the stroke so the
    // outline stays on top.
    if ((fill & 0xff000000) != 0) {
      paint.setColor(fill);
      paint.setStyle(Paint.Style.FILL);
      g.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
    paint.setColor(stroke);
    paint.setStyle(Paint.Style.STROKE);
    g.drawArc(bounds, startAngle, sweepAngle, false, paint);
  }

  @Override
  public final void addBounds(Bounds b) {
    // Includes the full ellipse box whatever the sweep.
    b.include(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
  }

  @Override
  final void mirror(float axisX) {
    // Mirrors across the vertical line x = axisX, so x becomes 2 * axisX - x.
    centerX = 2 * axisX - centerX;
    // An angle θ mirrors to 180 - θ, so the arc keeps its sweep and starts at the mirrored end:
    // start 0 with sweep 90 becomes start 90.
    startAngle = 180 - startAngle - sweepAngle;
  }

  @Override
  final void turn(float pivotX, float pivotY) {
    float tx = centerX;
    centerX = centerY - pivotY + pivotX;
    // Quarter turn about (pivotX, pivotY). The old x is kept in tx because centerX is overwritten
    // first.
    centerY = pivotY - (tx - pivotX);
    // (x, y) going to (y, -x) is a clockwise quarter turn on screen, and Canvas angles grow
    // clockwise, so the start advances 90 degrees.
    startAngle += 90;
    // A quarter turn swaps the horizontal and vertical radii.
    float r = radiusX;
    radiusX = radiusY;
    radiusY = r;
  }

  @Override
  final Ellipse copy() {
    return new Ellipse(centerX, centerY, radiusX, radiusY, startAngle, sweepAngle, fill, stroke, strokeWidth);
  }

  @Override
  public final String toString() { return "Ellipse, x = " + centerX + ", y = " + centerY + ", xr = " + radiusX + ", yr = " + radiusY; }
}
