/*
 * Holds the shared palette that schematic items are built with, the prebuilt symbol item arrays,
 * and the abstract contract each drawable item implements. applyTheme picks one palette by theme
 * name, writes every static color field, then rebuilds each symbol array from those colors. The
 * arrays stay null until applyTheme has run once. Colors are passed as int values when the items
 * are built, so a later palette change reaches existing symbols only through another applyTheme
 * call. copyAll, mirrorAll and turnAll work on whole arrays, and the mirrored and turned variants
 * are built from copies. Subclasses supply copy, draw, addBounds, mirror and turn, while hitTest
 * and distanceTo default to no hit and the largest distance.
 */
package app.schematic;

import android.graphics.Canvas;

/************************************************************************************************************************************************************************************************ Drawable Items **/
public abstract class DrawItem {

    /**
     * Shared palette written by applyTheme. The initializers hold only until it first runs, and
     * wireColor is 0 until then because it has no initializer.
     */
    public static int
            bgColor = -0x1,
            shadowColor = 0xffcccccc,
            outlineColor = 0xff000000,
            fillColor = 0xff000000,
            strokeColor = 0xff000000,
            primaryColor = 0xff000000,
            accentColor = 0xff000000,
            highlightColor = 0xff000000,
            wireColor,
            activeColor = 0xff000000,
            hoverColor = 0xff000000,
            pressedColor = 0xff000000,
            selectedColor = 0xff000000,
            panelColor = 0xff000000,
            panelBorderColor = 0xffcccccc,
            warnColor = 0xff000000,
            errorColor = 0xff000000,
            infoColor = 0xff000000,
            labelColor = 0xff000000,
            dimColor = 0xff888888,
            disabledColor = 0xffcccccc,
            textOnColor = 0xff000000,
            gridColor = 0xff000000;

    /**
     * Sets the palette from a theme name that the string switch matches exactly and
     * case-sensitively. A null name throws NullPointerException, and any unmatched name falls to
     * default, which writes the same values as "Dark". After the palette is set, every symbol
     * array field is reassigned to newly built items, so a caller still holding an earlier array
     * keeps the old colors.
     */
    public static void applyTheme(String theme){
        // symbolColor is used only by the diode symbol and terminalColor only by the ground
        // symbols. "Dark" and the default case don't assign symbolColor, so it keeps this starting
        // value.
        int symbolColor = 0xff40a040;
        // Left uninitialized on purpose: every case, default included, assigns it, which Java's
        // definite-assignment check requires before the ground symbols read it. A new case without
        // an assignment won't compile.
        int terminalColor;
        switch (theme) {
            case "Light":
                bgColor = 0xfffffaf8;
                shadowColor = 0xff808080;
                outlineColor = 0xff000000;
                fillColor = 0xff000000;
                strokeColor = 0xff000000;
                primaryColor = 0xff000000;
                symbolColor = 0xff008000;
                accentColor = 0xff008000;
                highlightColor = 0xff008000;
                selectedColor = 0xff008000;
                gridColor = 0xff008000;
                // Light, Dark and default set wireColor to 0, which the amplifier Polygon and the
                // regulator Rectangle then receive as their first color argument.
                wireColor = 0;
                activeColor = 0xff008000;
                hoverColor = 0xff008000;
                pressedColor = 0xff008000;
                panelColor = 0xff202020;
                panelBorderColor = 0xff606060;
                warnColor = 0xff505070;
                errorColor = 0xffc00000;
                infoColor = 0xff0000ff;
                labelColor = 0xff000000;
                dimColor = 0xff004060;
                disabledColor = 0xff888888;
                textOnColor = 0xff000000;
                terminalColor = 0xff602000;
                break;
            case "Dark":
                bgColor = 0xff080808;
                shadowColor = 0xff808080;
                outlineColor = 0xffffffff;
                fillColor = 0xffffffff;
                strokeColor = 0xffffffff;
                primaryColor = 0xffffffff;
                accentColor = 0xff40a040;
                highlightColor = 0xff40a040;
                selectedColor = 0xff40a040;
                gridColor = 0xff40a040;
                wireColor = 0;
                activeColor = 0xff40a040;
                hoverColor = 0xff40a040;
                pressedColor = 0xff40a040;
                panelColor = 0xffdfdfdf;
                panelBorderColor = 0xff9f9f9f;
                warnColor = 0xffff9468;
                errorColor = 0xffffa0a0;
                infoColor = 0xff90c8ff;
                labelColor = 0xffffffff;
                dimColor = 0xff809090;
                disabledColor = 0xff888888;
                textOnColor = 0xffffffff;
                terminalColor = 0xffa06020;
                break;
            case "HoloDark":
                bgColor = 0xff080808;
                shadowColor = 0xff808080;
                outlineColor = 0xffffffff;
                fillColor = 0xffffffff;
                strokeColor = 0xffffffff;
                primaryColor = 0xffffffff;
                accentColor = 0xff40e040;
                highlightColor = 0xff60b0ff;
                selectedColor = 0xffffa880;
                gridColor = 0xff60a0ff;
                wireColor = 0xff301810;
                activeColor = 0xffffa020;
                hoverColor = 0xffffa020;
                pressedColor = 0xff40a040;
                panelColor = 0xffdfdfdf;
                panelBorderColor = 0xff9f9f9f;
                warnColor = 0xffffc080;
                errorColor = 0xffffa0a0;
                infoColor = 0xff90c8ff;
                labelColor = 0xffffffff;
                dimColor = 0xff809090;
                disabledColor = 0xff888888;
                textOnColor = 0xffffffff;
                symbolColor = 0xffe0b040;
                terminalColor = 0xffb97a57;
                break;
            case "HoloLight":
                bgColor = 0xfffffaf8;
                shadowColor = 0xff808080;
                outlineColor = 0xff000000;
                fillColor = 0xff000000;
                strokeColor = 0xff000000;
                primaryColor = 0xff000000;
                accentColor = 0xff406060;
                highlightColor = 0xff0060a0;
                selectedColor = 0xffb06040;
                gridColor = 0xff0000ff;
                wireColor = 0xffffffb0;
                activeColor = 0xff800000;
                hoverColor = 0xff903000;
                pressedColor = 0xff0000ff;
                panelColor = 0xff202020;
                panelBorderColor = 0xff606060;
                warnColor = 0xff003040;
                errorColor = 0xffc00000;
                infoColor = 0xff0000ff;
                labelColor = 0xff000000;
                dimColor = 0xff004060;
                disabledColor = 0xff888888;
                textOnColor = 0xff000000;
                symbolColor = 0xff007030;
                terminalColor = 0xff703010;
                break;
            case "MaterialDark":
                bgColor = 0xff202124;
                shadowColor = 0xff808080;
                outlineColor = 0xffffffff;
                fillColor = 0xffffffff;
                strokeColor = 0xffffffff;
                primaryColor = 0xffffffff;
                accentColor = 0xff70c060;
                highlightColor = 0xff80c0ff;
                selectedColor = 0xffcc7832;
                gridColor = 0xff60a0e0;
                wireColor = 0xff302014;
                activeColor = 0xffff9020;
                hoverColor = 0xffff9020;
                pressedColor = 0xff78c257;
                panelColor = 0xffdfdfdf;
                panelBorderColor = 0xff9f9f9f;
                warnColor = 0xffffc080;
                errorColor = 0xffffa0a0;
                infoColor = 0xff90c8ff;
                labelColor = 0xffffffff;
                dimColor = 0xff809090;
                disabledColor = 0xff888888;
                textOnColor = 0xffffffff;
                symbolColor = 0xffe0e060;
                terminalColor = 0xffb97a57;
                break;
            case "MaterialLight":
                bgColor = 0xfffffaf8;
                shadowColor = 0xff808080;
                outlineColor = 0xff000000;
                fillColor = 0xff000000;
                strokeColor = 0xff000000;
                primaryColor = 0xff000000;
                accentColor = 0xff406060;
                highlightColor = 0xff0060a0;
                selectedColor = 0xffb06040;
                gridColor = 0xff0000ff;
                wireColor = 0xffffffb0;
                activeColor = 0xff800000;
                hoverColor = 0xff903000;
                pressedColor = 0xff0000ff;
                panelColor = 0xff202020;
                panelBorderColor = 0xff606060;
                warnColor = 0xff003040;
                errorColor = 0xffc00000;
                infoColor = 0xff0000ff;
                labelColor = 0xff000000;
                dimColor = 0xff004060;
                disabledColor = 0xff888888;
                textOnColor = 0xff000000;
                symbolColor = 0xff007030;
                terminalColor = 0xff703010;
                break;
            default:
                bgColor = 0xff080808;
                shadowColor = 0xff808080;
                outlineColor = 0xffffffff;
                fillColor = 0xffffffff;
                strokeColor = 0xffffffff;
                primaryColor = 0xffffffff;
                accentColor = 0xff40a040;
                highlightColor = 0xff40a040;
                selectedColor = 0xff40a040;
                gridColor = 0xff40a040;
                wireColor = 0;
                activeColor = 0xff40a040;
                hoverColor = 0xff40a040;
                pressedColor = 0xff40a040;
                panelColor = 0xffdfdfdf;
                panelBorderColor = 0xff9f9f9f;
                warnColor = 0xffff9468;
                errorColor = 0xffffa0a0;
                infoColor = 0xff90c8ff;
                labelColor = 0xffffffff;
                dimColor = 0xff809090;
                disabledColor = 0xff888888;
                textOnColor = 0xffffffff;
                terminalColor = 0xffa06020;
                break;
        }
        // rebuild the symbols with the new colors
        amplifierSymbol = new DrawItem[]{
                new Line(primaryColor, new float[]{-50, 0}, new float[]{-25, -25}),
                new Line(primaryColor, new float[]{-50, 0}, new float[]{-75, -75}),
                new Line(primaryColor, new float[]{100, 150}, new float[]{-50, -50}),
                new Polygon(wireColor, activeColor, new float[]{0, 0, 100, 0}, new float[]{0, -100, -50, 0}),
                new Ellipse(0, -25, 7, 0, 360, primaryColor)};
        // mirror and turn are applied to the items returned by copy(), not to the items in
        // amplifierSymbol.
        flippedAmplifierSymbol = copyAll(amplifierSymbol);
        // Mirrors the copied amplifier about x = 0, then calls turn twice, first about (50, 0) and
        // then about (-50, 0). Each call acts on the positions left by the call before it, so
        // reordering these steps changes the result.
        mirrorAll(flippedAmplifierSymbol, 0);
        turnAll(flippedAmplifierSymbol, 50, 0);
        turnAll(flippedAmplifierSymbol, -50, 0);
        differentialAmplifierSymbol = new DrawItem[]{
                new Line(primaryColor, new float[]{-50, 0}, new float[]{-25, -25}),
                new Line(primaryColor, new float[]{-50, 0}, new float[]{-75, -75}),
                new Line(primaryColor, new float[]{50, 100}, new float[]{-25, -25}),
                new Line(primaryColor, new float[]{50, 100}, new float[]{-75, -75}),
                new Polygon(wireColor, activeColor, new float[]{0, 0, 100, 0}, new float[]{0, -100, -50, 0}),
                new Ellipse(0, -25, 7, 0, 360, primaryColor),
                new Ellipse(50, -75, 7, 0, 360, primaryColor)};
        resistorSymbol = new DrawItem[]{
                new Line(primaryColor, new float[]{-25, 0}, new float[]{0, 0}),
                new Line(primaryColor, new float[]{50, 75}, new float[]{0, 0}),
                new Line(accentColor, new float[]{0, 0, 50, 50, 0}, new float[]{-12, 12, 12, -12, -12})};
        // The vertical resistor is a copy of the horizontal one, turned once about the origin.
        verticalResistorSymbol = copyAll(resistorSymbol);
        turnAll(verticalResistorSymbol, 0, 0);
        diodeSymbol = new DrawItem[]{
                new Line(primaryColor, new float[]{0, 0}, new float[]{25, 0}),
                new Line(primaryColor, new float[]{0, 0}, new float[]{-25, -50}),
                new Line(symbolColor, new float[]{0, -15, 15, 0, 0}, new float[]{-25, 0, 0, -25, 0}),
                new Line(symbolColor, new float[]{-15, 15}, new float[]{-25, -25})};
        triangleGroundSymbol = new DrawItem[]{
                new Line(terminalColor, new float[]{0, 0}, new float[]{0, -20}),
                new Line(terminalColor, new float[]{-20, 20, 0, -20}, new float[]{-20, -20, -40, -20})};
        // The turned ground is built the same way: a copy turned once about the origin, with the
        // original array left as built.
        turnedTriangleGroundSymbol = copyAll(triangleGroundSymbol);
        turnAll(turnedTriangleGroundSymbol, 0, 0);
        barGroundSymbol = new DrawItem[]{
                new Line(terminalColor, new float[]{0, 0}, new float[]{0, -20}),
                new Line(terminalColor, new float[]{-20, 20}, new float[]{-20, -20}),
                new Line(terminalColor, new float[]{-12, 12}, new float[]{-28, -28}),
                new Line(terminalColor, new float[]{-5, 5}, new float[]{-36, -36})};
        supplySymbol = new DrawItem[]{
                new Line(errorColor, new float[]{0, 0}, new float[]{0, 25}),
                new Line(errorColor, new float[]{-20, 20}, new float[]{25, 25})};
        // The TextItems here are built without a color, so they take fillColor as it stands now,
        // which is the value this call just set. The last argument is the TextItem flag set. For
        // example, 8 centers "Vin" vertically on y = 150, 9 right-aligns "Vout" at x = 90 and also
        // centers it vertically, and 2 centers "GND" horizontally on x = 50.
        regulatorSymbol = new DrawItem[]{
                new Line(primaryColor, 3, new float[]{-50, 0}, new float[]{150, 150}),
                new Line(primaryColor, 3, new float[]{100, 150}, new float[]{150, 150}),
                new Line(primaryColor, 3, new float[]{100, 150}, new float[]{50, 50}),
                new Line(primaryColor, 3, new float[]{50, 50}, new float[]{0, -50}),
                new Rectangle(wireColor, activeColor, 3, 0, 0, 100, 175),
                new TextItem(10, 150, "Vin", 8),
                new TextItem(90, 150, "Vout", 9),
                new TextItem(90, 50, "Vfb", 9),
                new TextItem(50, 10, "GND", 2)};
    }

    /**
     * Default for items without a hit area: null means no hit. TextItem overrides it to return
     * itself when the point lies inside its bounds.
     */
    public DrawItem hitTest(float x, float y){
        return null;
    }

    /**
     * The default is the largest float, so any item that overrides distanceTo compares as closer.
     * TextItem returns a squared distance, so its values are only good for comparison.
     */
    public float distanceTo(float x, float y){
        return Float.MAX_VALUE;
    }

    /**
     * Symbol arrays built by applyTheme. They are null until it runs and are replaced, not
     * modified, on every later call.
     */
    public static DrawItem[]
            amplifierSymbol,
            flippedAmplifierSymbol,
            differentialAmplifierSymbol,
            resistorSymbol,
            verticalResistorSymbol,
            diodeSymbol,
            triangleGroundSymbol,
            turnedTriangleGroundSymbol,
            barGroundSymbol,
            supplySymbol,
            regulatorSymbol;

    /**
     * Returns a new array of the same length holding each element's copy() result at the same
     * index, without modifying the source. A null element throws NullPointerException, and an
     * empty array yields an empty array.
     */
    public static DrawItem[] copyAll(DrawItem[] from){
        DrawItem[] to = new DrawItem[from.length];
        for(int i = 0; i < from.length; i++){
            to[i] = from[i].copy();
        }
        return to;
    }

    /**
     * Calls mirror(axisX) on each item in place, so the given array itself changes. Pass a copyAll
     * result to keep the original items as they are.
     */
    public static void mirrorAll(DrawItem[] items, float axisX){
        for(DrawItem it : items){
            it.mirror(axisX);
        }
    }

    /**
     * Changes the items in place by calling turn on each one in array order.
     */
    public static void turnAll(DrawItem[] items, float pivotX, float pivotY){
        for(DrawItem it : items){
            it.turn(pivotX, pivotY);
        }
    }

    /**
     * copy, mirror and turn are package-private, so only code in this package can call or override
     * them, while draw and addBounds are public.
     */
    abstract DrawItem copy();
    public abstract void draw(Canvas c, float ox, float oy, float scale);
    public abstract void addBounds(Bounds b);
    abstract void mirror(float axisX);
    abstract void turn(float pivotX, float pivotY);
}
