/*
 * Groups child drawing items with a name label, a value label and optional extra labels under one
 * origin (x, y). Drawing and bounds both place the children relative to that origin. updateBounds
 * caches the resulting box and its centre, which hitTest and distanceTo read. setProperties
 * replaces label texts by label key and rebuilds that cache only when some text changed.
 */
package app.schematic;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Places a symbol with a name and a value on the canvas.
 */

public class Composite extends DrawItem implements Selectable {

  /**
   * These fields are private but readable by the Composite constructor, which copies them into
   * TextItems. A subclass sets them through the constructor.
   */
  public static abstract class PropertySource {
    private String name;
    private float x;
    private float y;
    private String value;
    private int color;

    protected PropertySource(String name, float x, float y, String value, int color) {
      this.name = name;
      this.x = x;
      this.y = y;
      this.value = value;
      this.color = color;
    }
  }

  /**
   * May be null or hold null entries; draw and addBounds skip both.
   */
  final DrawItem[] children;
  /**
   * Slot 0 is the value label keyed "$V"; later slots follow the given PropertySource order.
   */
  private final TextItem[] properties;
  private final TextItem nameItem;

  /**
   * Cached box in model coordinates, already shifted by x and y.
   */
  private float minX;
  private float maxX;
  private float minY;
  private float maxY;
  private float centerX;
  private float centerY;
  float y;
  float x;

  public Composite(float x, float y, DrawItem[] comp) {
    this(x, y, comp, fillColor, "", 0, 0, "", 0, 0, 0, null);
  }

  public Composite(float x, float y, DrawItem[] comp, String nms, float nmx, float nmy, float vlx, float vly) {
    this(x, y, comp, fillColor, nms, nmx, nmy, "", vlx, vly, 0, null);
  }

  public Composite(float x, float y, DrawItem[] comp, String nms, float nmx, float nmy, String vl, float vlx, float vly) {
    this(x, y, comp, fillColor, nms, nmx, nmy, vl, vlx, vly, 0, null);
  }

  public Composite(float x, float y, DrawItem[] comp, int color, String nms, float nmx, float nmy, String vl, float vlx,
                   float vly, int ntColor, PropertySource[] properties) {
    children = comp;
    this.x = x;
    this.y = y;

    int proplen = properties == null ? 0 : properties.length;
    // One extra slot holds the value label, so a null properties array still yields length 1.
    this.properties = new TextItem[proplen + 1];
    nameItem = new TextItem(color, nmx, nmy, nms);
    this.properties[0] = new TextItem("$V", color, vlx, vly, vl, ntColor);
    for (int i = 0; i < proplen; i++) {
      PropertySource p = properties[i];
      this.properties[i + 1] = new TextItem(p.name, color, p.x, p.y, p.value, p.color);
    }
    // Must come after the labels exist, because addBounds reads nameItem and every property label.
    updateBounds();
  }

  @Override
  public final String getLabel() { return getName(); }

  @Override
  public final DrawItem hitTest(float tx, float ty) {
    if (tx >= minX && tx <= maxX) {
      if (ty >= minY && ty <= maxY) {
        return this;
      }
    }
    return null;
  }

  @Override
  final DrawItem copy() {
    // Composites are not copied
    return null;
  }

  @Override
  public final void draw(Canvas g, float offx, float offy, float scale) {
    // Children are positioned relative to this origin; model y grows upward, so it is subtracted
    // for the canvas.
    float cx = offx + x * scale;
    float cy = offy - y * scale;

    DrawItem[] local = children;
    if (local != null) {
      for (DrawItem aLocal : local) {
        if (aLocal != null) {  aLocal.draw(g, cx, cy, scale); }
      }
      // The name is drawn only when children exist, matching what addBounds includes.
      nameItem.draw(g, cx, cy, scale);
    }
    TextItem[] labels = properties;
    for (int i = 0, len = labels.length; i < len; i++) {
      labels[i].draw(g, cx, cy, scale);
    }
  }

  @Override
  public final void addBounds(Bounds b) {
    // Collects child and label boxes in local coordinates, then shifts the whole box by x and y
    // once.
    Bounds tb = new Bounds();

    DrawItem[] local = children;
    if (local != null) {
      for (DrawItem aLocal : local) {
        if (aLocal != null) {   aLocal.addBounds(tb);  }
      }
      nameItem.addBounds(tb);
      TextItem[] labels = properties;
      for (int i = 0, len = labels.length; i < len; i++) {
        labels[i].addBounds(tb);
      }
    } else {
      TextItem[] labels = properties;
      for (int i = 0, len = labels.length; i < len; i++) {
        labels[i].addBounds(tb);
      }
    }
    // If nothing was included the box stays infinite, and includeBounds then leaves b unchanged.
    tb.minX += x;
    tb.maxX += x;
    tb.minY += y;
    tb.maxY += y;
    b.includeBounds(tb);
  }

  /**
   * Returns the distance^2 from a point to the centre of this object
   */
  @Override
  public final float distanceTo(float testX, float testY) {
    // Skipping the square root keeps the ordering of distances: with the centre at (0, 0), point
    // (3, 4) gives 25.
    float dx = testX - centerX;
    float dy = testY - centerY;
    return dx * dx + dy * dy;
  }

  @Override
  final void mirror(float axisX) {  }

  @Override
  final void turn(float pivotX, float pivotY) {  }

  final void updateBounds() {
    Bounds b = new Bounds();
    addBounds(b);
    minX = b.minX;
    minY = b.minY;
    maxX = b.maxX;
    maxY = b.maxY;
    // The centre is the midpoint, so minX 0 and maxX 10 give centerX 5.
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }

  public final String getName() { return nameItem.getText(); }

  /**
   * Each entry must be a String[] of {label, value}; other lengths throw IllegalArgumentException
   * and other types throw ClassCastException. Every label that matches an entry takes its value,
   * with a later duplicate winning, and "$V" sets the value label.
   */
  public final void setProperties(ArrayList mkpar) {
    boolean change = false;
    // The branches differ only in loop order: the outer loop runs over the entries when there are
    // fewer entries than labels, and over the labels otherwise.
    if (mkpar.size() < properties.length) {
      for (Object aMkpar : mkpar) {
        String[] target = (String[]) aMkpar;
        if (target.length != 2) {
          throw new IllegalArgumentException("Property size != " + 2);
        }
        for (TextItem p : properties) {
          if (p.label.equals(target[0])) {
            String value = target[1];
            if (!p.getText().equals(value)) {
              p.setText(value);
              change = true;
            }
          }
        }
      }
    } else {
      for (TextItem p : properties) {
        String label = p.label;
        for (Object aMkpar : mkpar) {
          String[] target = (String[]) aMkpar;
          if (target.length != 2) {
            throw new IllegalArgumentException("Property size != " + 2);
          }
          if (label.equals(target[0])) {
            String value = target[1];
            if (!p.getText().equals(value)) {
              p.setText(value);
              change = true;
            }
          }
        }
      }
    }
    // Text changes can alter label extents, so the box is rebuilt; an exception thrown earlier
    // leaves applied texts in place without this rebuild.
    if (change) {
      updateBounds();
    }
  }

  @Override
  public final String toString() { return "Comp, name = " + nameItem.getText() + ", val = " + properties[0].getText(); }
}
