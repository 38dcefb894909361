/*
 * Checks the circuit grid screen: its column count, its radio-button filters, cards opening the
 * screen suited to their circuit, the app and info menus, and how the store link falls back. Each
 * test calls start() first. Clicks and navigation are followed by idle() so that fragment changes
 * are committed before screen() is checked.
 */
package com.garsavio.resistors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.circuit.CircuitType;
import app.resistor.SeriesTable;

public class TopologiesTest extends AppTest {
    private static final String MARKET = "market://details?id=com.garsavio.resistors";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.garsavio.resistors";

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void gridFitsAs160dpColumnsAsTheWidthAllows() {
        start();
        // At 800 dp wide, 160 dp columns give 800 / 160 = 5 spans. Card 2 is then read from its
        // view holder to check the label bound at that position.
        assertEquals(5, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals("Voltage divider", ((TextView) grid().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void radioButtonsFilterTheGrid() {
        start();
        activity.findViewById(R.id.second_button).performClick();
        idle();
        // The second filter shows CircuitType.lastIndex() cards and the third shows 10, so the
        // count depends on which button is checked.
        assertEquals(CircuitType.lastIndex(), grid().getAdapter().getItemCount());
        activity.findViewById(R.id.third_button).performClick();
        idle();
        assertEquals(10, grid().getAdapter().getItemCount());
    }

    @Test
    public void cardOpensItsCircuitOnTheCheckedScreenAndUpReturns() {
        start();
        openCard(2);
        assertTrue(screen() instanceof SchematicFragment);
        // The schematic screen receives its circuit as a serializable SeriesTable under the key
        // sch, and its type must match the card that was opened.
        assertEquals(CircuitType.Divider, ((SeriesTable) screen().requireArguments().getSerializable("sch")).type);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Voltage divider", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onSupportNavigateUp();
        idle();
        assertTrue(screen() instanceof TopologiesFragment);

        activity.findViewById(R.id.second_button).performClick();
        idle();
        // After the second filter, position 4 is an inverting amplifier, which opens
        // ReverseFragment instead. The same ActionBar instance then shows the new title.
        openCard(4);
        assertTrue(screen() instanceof ReverseFragment);
        assertEquals("Inverting amplifier", bar.getTitle().toString());
    }

    @Test
    public void appMenuOpensToolsStoreAboutAndHelp() {
        start();
        pickMenu(R.id.settings_menu_scales);
        assertTrue(screen() instanceof OtherToolsFragment);
        activity.onSupportNavigateUp();
        idle();

        pickMenu(R.id.settings_menu_buy);
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());

        pickMenu(R.id.info_menu_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = about.findViewById(android.R.id.message);
        assertEquals("Version 2.4\nResistor networks on preferred E-series values.", message.getText().toString());
        // The about dialog's neutral button both opens the store page and dismisses the dialog.
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(!about.isShowing());

        pickMenu(R.id.info_menu_help);
        assertTrue(screen() instanceof HelpFragment);
        // The help screen receives the bare page name Help. The language suffix seen in loaded
        // URLs is not part of this argument.
        assertEquals("Help", screen().requireArguments().getString("page"));
    }

    @Test
    public void storeFallsBackToTheWebLinkAndElseDoesNothing() {
        start();
        // With activity checking on, only intents that resolve are started. No market or browser
        // handler exists yet, so the first buy starts nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        pickMenu(R.id.settings_menu_buy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        // Registering a browser for plain http views makes the web link resolvable while the
        // market link still is not, so the second buy falls back to WEB.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, http);
        pickMenu(R.id.settings_menu_buy);
        assertEquals(Uri.parse(WEB), shadowOf(activity).getNextStartedActivity().getData());
    }
}
