/*
 * Checks that help falls back to the English page when the locale has none, and that the tools
 * list opens store pages. Loaded pages are read back from the WebView's shadow, and store launches
 * are read from the activity's queue of started intents.
 */
package com.garsavio.resistors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Locale;

public class HelpAndToolsTest extends AppTest {
    /**
     * Advances the main looper by 200 ms so that posted work, including delayed tasks due within
     * that time, runs before the WebView's last loaded URL is read.
     */
    private String shownPage() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void helpFallsBackToEnglishAndEachCircuitHasItsPage() {
        Locale before = Locale.getDefault();
        // The activity is started under French, which gets the English page. The finally block
        // restores the old locale even when an assertion fails, so later code and tests are
        // unaffected.
        Locale.setDefault(Locale.FRENCH);
        try {
            start();
            pickMenu(R.id.info_menu_help);
            assertEquals("file:///android_asset/Help_en.htm", shownPage());
        } finally {
            Locale.setDefault(before);
        }
        pickMenu(R.id.settings_menu_buy);
        assertEquals(Uri.parse("market://details?id=com.garsavio.resistors"), shadowOf(activity).getNextStartedActivity().getData());

        activity.onSupportNavigateUp();
        idle();
        // Card 2 is the voltage divider, whose own help menu loads the Divider page.
        openCard(2);
        pickMenu(R.id.schematic_menu_help);
        assertTrue(screen() instanceof HelpFragment);
        assertEquals("file:///android_asset/Divider_en.htm", shownPage());
    }

    @Test
    public void otherToolsListSevenToolsAndOpenTheirStorePages() {
        start();
        pickMenu(R.id.settings_menu_scales);
        ListView list = activity.findViewById(R.id.plain_list_view);
        assertEquals(7, list.getAdapter().getCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title_view);
        TextView summary = list.getChildAt(0).findViewById(R.id.subtitle_view);
        assertEquals("Circuit calculator", title.getText().toString());
        assertEquals("Solves electronic circuits", summary.getText().toString());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);

        // Position 4 is the fifth tool. The click must start an intent tied to the Play Store
        // package.
        list.performItemClick(list.getChildAt(4), 4, 4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.garsavio.antennas"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }
}
