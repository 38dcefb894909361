/*
 * Checks the geometry of drawing items through their bounds: bounds() collects a fresh Bounds from
 * one item, so each assertion compares boxes after a mirror or a turn. A last test sets an extra
 * property on a Composite and reads the private properties array back by reflection.
 */
package app.schematic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The drawing items as the circuits place, mirror, turn and label them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawItemsTest {
    private static Bounds bounds(DrawItem item) {
        Bounds bounds = new Bounds();
        item.addBounds(bounds);
        return bounds;
    }

    @Test
    public void mirroredAndTurnedItemsKeepTheirShapeAndJoints() {
        Line wire = new Line(new float[]{30, 60}, new float[]{10, 10});
        Junction dot = new Junction(30, 10);
        // Mirrored about 0 together, the end of the wire that met the dot still lies on the dot's
        // centre.
        wire.mirror(0);
        dot.mirror(0);
        assertEquals(bounds(wire).maxX, (bounds(dot).minX + bounds(dot).maxX) / 2, 0);

        Ellipse oval = new Ellipse(0, 0, 20, 5, 0, 360, 0, 0xff000000, 3);
        // After the turn the box is 10 wide and 40 tall, twice the 5 and 20 given, with the two
        // axes swapped.
        oval.turn(0, 0);
        assertEquals(10, bounds(oval).maxX - bounds(oval).minX, 0);
        assertEquals(40, bounds(oval).maxY - bounds(oval).minY, 0);
    }

    @Test
    public void extraPropertiesOfAComponentTakeNewValues() throws Exception {
        Composite part = new Composite(0, 0, new DrawItem[0], 0xff000000, "R1", 0, 20, "1k", 0, -35, 0,
                new Composite.PropertySource[]{new Composite.PropertySource("Tol", 0, -60, "5 %", 0) { }});
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Tol", "1 %"});
        part.setProperties(rows);
        // properties is private; the text at index 1 is the one the Tol row changed.
        Field properties = Composite.class.getDeclaredField("properties");
        properties.setAccessible(true);
        assertEquals("1 %", ((TextItem[]) properties.get(part))[1].getText());
    }
}
