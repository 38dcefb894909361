/*
 * Drives the analysis screens through the app. openAnalysis starts the app, presses the second
 * button and opens a circuit card. enter taps a drawn component, types into its value dialog and
 * presses a chosen button. Each test then reads back what the drawing shows, so it checks the
 * whole path from dialog to model to picture.
 */
package com.garsavio.resistors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class AnalysisScreenTest extends AppTest {
    private void openAnalysis(int position) {
        start();
        activity.findViewById(R.id.second_button).performClick();
        idle();
        openCard(position);
    }

    /**
     * button is one of the AlertDialog button constants; idle runs the queued main-thread work
     * before the caller checks the drawing.
     */
    private void enter(String component, String value, int button) throws Exception {
        tap(drawing(), component);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void openingCalculatesAndDrawsTheStoredInputs() throws Exception {
        openAnalysis(2);
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("1k", shown(drawing(), "R1"));
        assertEquals("Attenuation = 2 (+6.021\u00A0dB)", shown(drawing(), "Att"));
        assertEquals("Zout = 500\u00A0Ω", shown(drawing(), "Zout"));
    }

    @Test
    public void aNewComponentValueChangesWhatTheCircuitGives() throws Exception {
        openAnalysis(2);
        // R1 = 3k against R2 = 1k gives attenuation (3 + 1) / 1 = 4, which is 20·log10(4) ≈ 12.04
        // dB. It also gives Zin = 4k and Zout = 3k ∥ 1k = 750 Ω.
        enter("R1", "3", AlertDialog.BUTTON_POSITIVE);
        assertEquals("3k", shown(drawing(), "R1"));
        assertEquals("Attenuation = 4 (+12.04\u00A0dB)", shown(drawing(), "Att"));
        assertEquals("Gain = 0.25 (-12.04\u00A0dB)", shown(drawing(), "Gain"));
        assertEquals("Zin = 4\u00A0kΩ", shown(drawing(), "Zin"));
        assertEquals("Zout = 750\u00A0Ω", shown(drawing(), "Zout"));

        // A refused value shows a toast, and cancelling with the negative button leaves the last
        // good value and its outputs in place.
        enter("R1", "-1", AlertDialog.BUTTON_POSITIVE);
        assertEquals("R1 must be positive, not NF", ShadowToast.getTextOfLatestToast());
        enter("R1", "5", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("3k", shown(drawing(), "R1"));
        assertEquals("Attenuation = 4 (+12.04\u00A0dB)", shown(drawing(), "Att"));
    }

    @Test
    public void invertingAmplifierShowsTheGainOfItsResistors() throws Exception {
        openAnalysis(4);
        // Gain 22 from R2 = 22k implies R1 of 1k, and 20·log10(22) ≈ 26.85 dB.
        enter("R2", "22", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Gain = 22 (+26.85\u00A0dB)", shown(drawing(), "Gain"));
    }

    @Test
    public void precisionSpinnerReroundsTheComponents() throws Exception {
        // Choosing position 0 rounds the 3k typed earlier to 3.3k, and the model holds the new
        // value as well as the picture.
        openAnalysis(2);
        enter("R1", "3", AlertDialog.BUTTON_POSITIVE);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        idle();
        assertEquals(3300, model().findComponent("R1", true).value, 0);
        assertEquals("3.3k", shown(drawing(), "R1"));
    }

    @Test
    public void helpItemOpensThePageOfTheCircuit() {
        openAnalysis(4);
        pickMenu(R.id.schematic_menu_help);
        // The looper is run 200 ms ahead so that work posted with a delay reaches the WebView. The
        // URL joins the circuit's name with a language suffix.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("file:///android_asset/InvAmp_en.htm", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
