/*
 * Tracks an axis-aligned box as minimum and maximum x and y. The box grows by including points,
 * corner pairs or other boxes, and reset empties it again.
 */
package app.schematic;

public final class Bounds {
  public float minX;
  public float maxX;
  public float minY;
  public float maxY;

  /**
   * Starts empty, so the first value included sets every edge.
   */
  public Bounds() {
    reset();
  }

  public Bounds(float minX, float minY, float maxX, float maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  /**
   * Expects the lower corner first: oX and oY only lower the minimums, and oX2 and oY2 only raise
   * the maximums.
   */
  public final void include(float oX, float oY, float oX2, float oY2) {
    minX = Math.min(oX, minX);
    maxX = Math.max(oX2, maxX);
    minY = Math.min(oY, minY);
    maxY = Math.max(oY2, maxY);
  }

  public final void includeBounds(Bounds b) {
    minX = Math.min(b.minX, minX);
    maxX = Math.max(b.maxX, maxX);
    minY = Math.min(b.minY, minY);
    maxY = Math.max(b.maxY, maxY);
  }

  final void includeX(float x) {
    minX = Math.min(x, minX);
    maxX = Math.max(x, maxX);
  }

  final void includeY(float y) {
    minY = Math.min(y, minY);
    maxY = Math.max(y, maxY);
  }

  public final float getHeight() {
    return maxY - minY;
  }

  public final float getWidth() {
    return maxX - minX;
  }

  /**
   * Infinities let any included value win, so an empty box reports negative-infinite width and
   * height.
   */
  public void reset() {
    minX = Float.POSITIVE_INFINITY;
    maxX = Float.NEGATIVE_INFINITY;
    minY = Float.POSITIVE_INFINITY;
    maxY = Float.NEGATIVE_INFINITY;
  }

  @Override
  public final String toString() {
    return "Bound: minX = " + minX + ", minY = " + minY + ", maxX = " + maxX + ", maxY = "
        + maxY;
  }
}
