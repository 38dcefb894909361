package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Junction extends DrawItem {
  private final float radius;
  private final int color;

  private float x;
  private float y;

  public Junction(float nx, float ny) {
    x = nx;
    y = ny;
    // The default dot has radius 6 in model units and uses warnColor.
    radius = 6;
    color = warnColor;
  }

  public Junction(float x, float y, float radius, int color) {
    this.x = x;
    this.y = y;
    this.radius = radius;
    this.color = color;
  }

  @Override
  final DrawItem copy() {
    return new Junction(x, y, radius, color);
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    // The radius scales with zoom and has no minimum size.
    float r = scale * radius;
    float cx = offx + x * scale;
    float cy = offy - y * scale;

    Paint paint = new Paint();
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    g.drawCircle(cx, cy, r, paint);
  }

  @Override
  public final void addBounds(Bounds b) {
    b.include(x - radius, y - radius, x + radius, y + radius);
  }

  @Override
  final void mirror(float axisX) {
    // Mirrors across the vertical line x = axisX, as the lines it joins do.
    x = 2 * axisX - x;
  }

  @Override
  final void turn(float pivotX, float pivotY) {
    // Quarter turn about (pivotX, pivotY), as in the other items. With pivot (0, 0), the point
    // (1, 0) becomes (0, -1).
    float tx = x;
    x = y - pivotY + pivotX;
    y = pivotY - (tx - pivotX);
  }

  @Override
  public final String toString() { return "Junction: x = " + x + ", y = " + y; }
}
