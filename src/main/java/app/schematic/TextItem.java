/*
 * Draws a text label whose bounding box is computed from the anchor, the flags and a fixed text
 * size of 20 whenever the text changes. hitTest, addBounds and distanceTo reuse that box. Flag 1
 * right-aligns, 2 centers horizontally, 4 puts the top at the anchor, 8 centers vertically and
 * 0x10 rotates a quarter turn around the anchor. draw applies the same flags with the size
 * multiplied by scale. Model y grows upward, because draw subtracts y from the origin, so top
 * holds the smaller y.
 */
package app.schematic;

import android.graphics.Canvas;
import android.graphics.Paint;

/*****************************************************************************************************************************************************************
 * Text (stores the text and color, as well as the position and orientation)
 ****************************************************************************************************************************************************************/
public final class TextItem extends DrawItem implements Labeled{

    /**
     * Bounds in unscaled model units, with left <= right and top <= bottom, where top is the lower
     * y. Only setText assigns them.
     */
    private float left, top, right, bottom, anchorX, anchorY;
    private int color;
    private final int flags;
    public final String label;
    private String text;

    public TextItem(float x, float y, String text){
        this("", fillColor, x, y, text, 0);
    }

    public TextItem(float x, float y, String text, int flags){
        this("", fillColor, x, y, text, flags);
    }

    public TextItem(int color, float x, float y, String text){
        this("", color, x, y, text, 0);
    }

    public TextItem(String label, float x, float y){
        this(label, fillColor, x, y, "", 0);
    }

    public TextItem(String label, float x, float y, int flags){
        this(label, fillColor, x, y, "", flags);
    }

    public TextItem(String label, int color, float x, float y, String text, int flags){
        this.label = label;
        anchorX = x;
        anchorY = y;
        this.color = color;
        this.flags = flags;
        // Null makes setText's equality check fail even for an empty string, so the bounds are
        // always computed once here.
        this.text = null; //update position and size
        setText(text);
    }

    @Override
    public final String getLabel(){                   return label;                                                         }

    @Override
    public final DrawItem hitTest(float x, float y){
        // Inclusive box test against the stored bounds, which are in unscaled model units.
        return x >= left && x <= right && y >= top && y <= bottom ? this : null;
    }

    @Override
    public final void draw(Canvas c, float ox, float oy, float scale){
        Paint p = new Paint();
        // scale * 20 matches the fixed size 20 that setText measures with, so the stored bounds
        // grow with the drawing.
        p.setTextSize(scale * 20);
        p.setColor(color);
        c.save();
        float dx = anchorX * scale;
        float dy = anchorY * scale;
        if(flags != 0){
            if((flags & 0x10) != 0){
                // The rotation is set before the offsets below, so those alignment shifts apply in
                // the rotated frame.
                c.rotate(-90, ox + dx, oy - dy); //rotates 90 degrees CCW around the anchor
            }
            if((flags & 1) != 0) {
                p.setTextAlign(Paint.Align.RIGHT);
            }
            // If flags 1 and 2 are both set, CENTER wins because it is applied last. This matches
            // setText, where the centering step runs after right alignment.
            if((flags & 2) != 0) {
                p.setTextAlign(Paint.Align.CENTER);
            }
            if ((flags & 4) != 0){
                Paint.FontMetrics fm = p.getFontMetrics();
                // Ascent is negative, so dy drops and the screen y, oy - dy, grows. The baseline
                // moves down by the ascent, which puts the top of the text at the anchor.
                dy += fm.ascent;
            }
            if ((flags & 8) != 0){
                Paint.FontMetrics fm = p.getFontMetrics();
                dy += 0.5f * (fm.ascent + fm.descent);
            }
        }
        c.drawText(text, ox + dx, oy - dy, p);
        c.restore(); //undoes rotation
    }

    @Override
    public final void addBounds(Bounds b){
        b.include(left, top, right, bottom);
    }

    @Override
    public final float distanceTo(float x, float y){
        // Squared distance from the center of the bounds. There is no square root, so the result
        // only serves to compare items.
        float dx = x - 0.5f * (left + right);
        float dy = y - 0.5f * (top + bottom);
        return dx * dx + dy * dy;
    }

    /**
     * Text ignores mirroring and turning; its position comes only from the anchor.
     */
    @Override
    final void mirror(float axisX) {}

    @Override
    final void turn(float pivotX, float pivotY) {}

    public final String getText(){
        return text;
    }

    public final void setText(String text){
        if(text == null){
            text = "";
        }
        // Unchanged text skips the remeasure. A null argument was already turned into an empty
        // string above.
        if(!text.equals(this.text)) { //update text
            this.text = text;
            float e0, e1, e2, e3; //bounding box
            e0 = e1 = anchorX;
            e2 = e3 = anchorY;
            Paint p = new Paint();
            float s = 20;
            p.setTextSize(s);
            Paint.FontMetrics fm = p.getFontMetrics();
            // Unaligned box: x runs from the anchor across the text width. y runs from anchor -
            // descent up to anchor - ascent (ascent is negative), with the baseline at the anchor.
            e1 += p.measureText(text);
            e2 -= fm.descent;
            e3 -= fm.ascent;
            if((flags & 1) != 0) { //right
                // Right alignment gives e0 = anchorX - width and e1 = anchorX. For example, "Vout"
                // anchored at x 90 with width w spans 90 - w to 90.
                e0 -= e1 - e0;
                e1 = anchorX;
            }
            if((flags & 2) != 0) { //centered
                // Centers the width w on the anchor. For example, "GND" anchored at x 50 spans 50
                // - w/2 to 50 + w/2, and this also overrides a right alignment applied above.
                float half = 0.5f * (e1 - e0);
                e1 = anchorX + half;
                e0 = anchorX - half;
            }
            if ((flags & 4) != 0)  { //top-aligned
                // Top alignment uses the full size 20 as the height, not the font metrics, so the
                // box runs from anchorY - 20 to anchorY.
                e2 = anchorY - s;
                e3 = anchorY;
            }
            if ((flags & 8) != 0) { //vertically centered
                float half = 0.5f * (e3 - e2);
                e2 = anchorY - half;
                e3 = anchorY + half;
            }
            if((flags & 0x10) != 0){ //rotated by 90 degrees around the anchor
                // Quarter turn of the box around the anchor. With anchor (0,0), x 0..w and y
                // -d..a, the box becomes x -a..d and y 0..w, so the text width now runs
                // vertically.
                float newRight = anchorX - (e2 - anchorY);
                e2 = e0 - anchorX + anchorY;
                e0 = anchorX - (e3 - anchorY);
                e3 = e1 - anchorX + anchorY;
                e1 = newRight;
            }
            left = e0;
            top = e2;
            right = e1;
            bottom = e3;
        }
    }

    @Override
    final DrawItem copy(){
        return null;
    }

    @Override
    public final String toString(){
        return "Text, text = " + text;
    }
}
