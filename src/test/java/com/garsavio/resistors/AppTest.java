/*
 * Gives the screen tests one way to start MainActivity with a launcher intent and to reach its
 * parts: the shown navigation fragment, its grid, fields and drawing, and the circuit model in its
 * arguments. start sets activity and must run before any other helper. After each action the
 * helpers idle the main looper, so posted work has run before a test asserts. The drawing helpers
 * read SchematicView's private fields by reflection to find where a component sits and what it
 * shows.
 */
package com.garsavio.resistors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavio.views.SchematicView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.resistor.SeriesTable;
import app.schematic.Bounds;
import app.schematic.Composite;
import app.schematic.DrawItem;
import app.schematic.TextItem;

/**
 * Starts the app as the launcher does and taps through it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    protected MainActivity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garsavio.resistors", MainActivity.class.getName());
        // setup takes the activity through create, start, resume and visible, so the first screen
        // exists before idle runs what it posted.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs everything queued on the main looper now; helpers call it after each action so results
     * are in place.
     */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The screen the navigation graph shows now. */
    protected Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the destination now on
        // top.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected RecyclerView grid() {
        return screen().requireView().findViewById(R.id.list_view);
    }

    /** Taps the card of the circuit at this position of the grid. */
    protected void openCard(int position) {
        // Scrolling first gets the row laid out, because findViewHolderForAdapterPosition returns
        // null for a position without a bound view; the idle lets that layout happen before the
        // click.
        grid().scrollToPosition(position);
        idle();
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected void pickMenu(int id) {
        // The menu item is built in place rather than found in a menu, so only its id reaches
        // onMenuItemSelected.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        idle();
    }

    /** The text fields of the design screen, in the model's key order. */
    protected List<EditText> fields() {
        return collect(screen().requireView().findViewById(R.id.card_view), EditText.class, new ArrayList<>());
    }

    /** The texts of the text views below a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : collect(root, TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth first in child order. A view that matches the type is added and its
     * children are not searched, and leaves that do not match are skipped. EditText is a TextView,
     * so texts also returns field contents.
     */
    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The drawing of the design or analysis screen. */
    protected SchematicView drawing() {
        return activity.findViewById(R.id.schematic_view);
    }

    /** The circuit model that the screen shown now works on. */
    protected SeriesTable model() {
        return (SeriesTable) screen().requireArguments().getSerializable("sch");
    }

    /** The value drawn beside the named component, or the text of the named label. */
    @SuppressWarnings("unchecked")
    protected static String shown(SchematicView view, String name) throws Exception {
        // Only layer 0 of the drawing is searched, so items in other layers are never found by
        // name.
        for (DrawItem item : ((ArrayList<ArrayList<DrawItem>>) read(view, "layers")).get(0)) {
            if (item instanceof Composite && name.equals(((Composite) item).getName())) {
                // A component's value is cut from its toString after the ", val = " marker, whose
                // 8 characters are skipped, so this depends on that text form.
                return item.toString().substring(item.toString().indexOf(", val = ") + 8);
            }
            if (item instanceof TextItem && name.equals(((TextItem) item).label)) {
                return ((TextItem) item).getText();
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps the middle of the named component as it is drawn. */
    @SuppressWarnings("unchecked")
    protected static void tap(SchematicView view, String name) throws Exception {
        // Drawing once into a throwaway bitmap before reading scale, viewX and viewY gives the tap
        // the mapping of a drawn frame.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float scale = (Float) read(view, "scale"), viewX = (Float) read(view, "viewX"), viewY = (Float) read(view, "viewY");
        for (DrawItem item : ((ArrayList<ArrayList<DrawItem>>) read(view, "layers")).get(0)) {
            if (item instanceof Composite && name.equals(((Composite) item).getName())) {
                Bounds bounds = new Bounds();
                item.addBounds(bounds);
                // Drawing units map to pixels as (u - origin)·scale, with y flipped against the
                // view height. For example, with scale 2, viewX = viewY = 0, height 800 and a
                // centre at (100, 50), the tap lands at (200, 700).
                float x = ((bounds.minX + bounds.maxX) / 2 - viewX) * scale;
                float y = view.getHeight() - ((bounds.minY + bounds.maxY) / 2 - viewY) * scale;
                long now = SystemClock.uptimeMillis();
                // Down and up come 50 ms apart on the same point, which makes a plain tap.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no component " + name);
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class, not inherited ones, and
     * setAccessible opens private fields.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
